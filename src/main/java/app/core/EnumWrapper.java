package app.core;

/**
 * Adds nothing to EnumBase except the KeyMarker type.
 */
public final class EnumWrapper
extends EnumBase 
implements KeyMarker 
{
  public EnumWrapper(String fieldName, Enum result) 
  { 
    super(fieldName, result);
  }
}

package app.core;

/**
 * Adds nothing to ResourceKey except the KeyMarker type.
 */
public final class EnumWrapper
extends ResourceKey 
implements KeyMarker 
{
  public EnumWrapper(String fieldName, Enum result) 
  { 
    super(fieldName, result);
  }
}

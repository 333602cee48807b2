/*
 * Wraps one boolean, set by the constructor and read through getValue, as a KeyPairMarker.
 */
package app.core;

public class Handler
  implements KeyPairMarker
{
  public boolean value;

  public Handler(boolean value)
  {
    this.value = value;
  }

  public final boolean getValue() {
    return this.value;
  }
}

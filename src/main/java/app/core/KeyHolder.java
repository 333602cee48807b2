/*
 * Holds a key array and returns that same reference from getKey.
 */
package app.core;

public class KeyHolder 
implements KeyProvider 
{
  public byte[] key;

  public KeyHolder(byte[] key) 
  {
    this.key = key;
  }

  @Override
  public final byte[] getKey() 
  {
    return this.key;
  }
}

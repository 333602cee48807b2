/*
 * Turns a color or a byte array into its decoded form.
 */
package app.core;

public abstract interface Decoder
{
  public abstract Color2 decode(Color2 paramColor2);
  
  public abstract byte[] decodeBytes(byte[] paramArrayOfByte)
    throws Exception;
}

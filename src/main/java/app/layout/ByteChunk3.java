/*
 * Plain mutable holder for a slice of a byte array, given by its offset and length.
 */
package app.layout;

public final class ByteChunk3 {
  public byte[] bytes;
  public int offset;
  public int length;
}

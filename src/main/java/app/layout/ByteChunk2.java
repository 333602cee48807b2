/*
 * Holds a byte array and a separately stored length; the no-argument constructor starts at length
 * 0 with ArrayUtils.EMPTY_BYTES.
 */
package app.layout;

import app.core.ArrayUtils;

public final class ByteChunk2 {
  public int length = 0;
  public byte[] data;

  public ByteChunk2() {
    this.data = ArrayUtils.EMPTY_BYTES;
  }

  public ByteChunk2(int length, byte[] data) {
    this.length = length;
    this.data = data;
  }
}

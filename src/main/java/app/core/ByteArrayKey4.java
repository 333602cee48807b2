/*
 * Wraps a byte array for use as a map key: equals compares two keys of the same class with
 * ArrayUtils.equalsBytes, and hashCode folds in every byte.
 */
package app.core;

public final class ByteArrayKey4 {
  public byte[] data;

  public ByteArrayKey4(byte[] data) {
    // A null argument is replaced by a fresh zero-filled array, so the constructor never stores
    // null.
    if (data == null) {
      data = new byte[20 >> 1];
    }

    this.data = data;
  }

  public final byte[] getData() {
    return data;
  }

  @Override
  public final boolean equals(Object obj) {
    if (ObjectUtils.sameRef(null, obj)) {
      return false;
    }

    if (ObjectUtils.sameRef(this, obj)) {
      return true;
    }

    if (obj.getClass() != this.getClass()) {
      return false;
    }

    return ArrayUtils.equalsBytes(data, ((ByteArrayKey4)obj).data);
  }

  @Override
  public final int hashCode() {
    byte[] array = data;
    int result = 0;
    int i = 0;
    int len = array.length;

    while (i < len) {
      int item = array[i];

      ++i;
      // Multiplication binds before XOR; for bytes {1, 2} the result goes 0*397^1 = 1, then
      // 1*397^2 = 399.
      result = result * 397 ^ (item & 0xFF);
    }

    return result;
  }

  public static ByteArrayKey4 EMPTY = new ByteArrayKey4(new byte[20 >> 1]);
}

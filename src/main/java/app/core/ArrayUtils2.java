/*
 * Static helpers for raw arrays: zero-filling ranges, copying between arrays of the same or
 * different element types, linear searches, in-place reversal, collator-ordered string sorting,
 * and rendering bytes as printable or hex text. No state is shared; each method works only on the
 * arrays passed in. Range errors come either from explicit checks or from the bounds checks inside
 * Arrays.fill and System.arraycopy.
 */
package app.core;

import java.lang.reflect.Array;
import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Objects;

public final class ArrayUtils2 {
  public static void clearArray(Object[] objects, int count) {
    // Clears slots 0 to count-1; a count above the array length makes Arrays.fill throw
    // ArrayIndexOutOfBoundsException.
    Arrays.fill(objects, 0, count + 0, null);
  }

  public static void clearBytes(byte[] data, int offset, int length) {
    Arrays.fill(data, offset, length + offset, (byte) 0);
  }

  public static void copyArray(Object src, int srcOffset, Object dst, int dstOffs, int count) {
    // A negative dstOffs drops the elements that would land before index 0: with srcOffset 5,
    // dstOffs -2 and count 10, src[7..14] goes to dst[0..7].
    if (dstOffs >= 0) {
      System.arraycopy(src, srcOffset, dst, dstOffs, count);
    } else {
      System.arraycopy(src, srcOffset - dstOffs, dst, 0, count + dstOffs);
    }
  }

  public static void copyArrayAny(Object src, int srcOffs, Object dst, int dstOffs, int count) {
    // Identical runtime classes allow one bulk System.arraycopy. Otherwise each element is fetched
    // through java.lang.reflect.Array, which widens primitives (a byte[] source can fill an int[]
    // destination) but throws IllegalArgumentException for a narrowing pair such as int[] into
    // byte[].
    if (src.getClass().equals(dst.getClass())) {
      System.arraycopy(src, srcOffs, dst, dstOffs, count);
      return;
    }
    if (dst instanceof int[]) {
      for (int i = 0; i < count; i++) {
        ((int[])dst)[dstOffs + i] = Array.getInt(src, srcOffs + i);
      }
    } else if (dst instanceof Object[]) {
      // An Object[] destination receives the results of Array.get, so primitive sources arrive
      // boxed.
      for (int i = 0; i < count; i++) {
        ((Object[])dst)[dstOffs + i] = Array.get(src, srcOffs + i);
      }
    } else if (dst instanceof byte[]) {
      for (int i = 0; i < count; i++) {
        ((byte[])dst)[dstOffs + i] = Array.getByte(src, srcOffs + i);
      }
    } else if (dst instanceof char[]) {
      for (int i = 0; i < count; i++) {
        ((char[])dst)[dstOffs + i] = Array.getChar(src, srcOffs + i);
      }
    } else if (dst instanceof short[]) {
      for (int i = 0; i < count; i++) {
        ((short[])dst)[dstOffs + i] = Array.getShort(src, srcOffs + i);
      }
    } else if (dst instanceof long[]) {
      for (int i = 0; i < count; i++) {
        ((long[])dst)[dstOffs + i] = Array.getLong(src, srcOffs + i);
      }
    } else if (dst instanceof float[]) {
      for (int i = 0; i < count; i++) {
        ((float[])dst)[dstOffs + i] = Array.getFloat(src, srcOffs + i);
      }
    } else if (dst instanceof double[]) {
      for (int i = 0; i < count; i++) {
        ((double[])dst)[dstOffs + i] = Array.getDouble(src, srcOffs + i);
      }
    } else {
      throw new ArrayStoreException("Not found type: " + dst.getClass().toString());
    }
  }

  public static void fillInts(int[] array, int startIndex, int count) {
    Arrays.fill(array, startIndex, count + startIndex, 0);
  }

  public static void fillLongs(long[] array, int startIndex, int count) {
    Arrays.fill(array, startIndex, count + startIndex, 0L);
  }

  /**
   * Searches the first count elements from index 0 and returns the first matching index or -1. A
   * negative count, or one beyond the array length, throws IllegalArgumentException before any
   * element is read.
   */
  public static int indexOfChar(char[] array, char value, int count) {
    Objects.requireNonNull(array, "array");
    if (0 < 0) {
      throw new IllegalArgumentException("startIndex");
    }
    int limit;
    if (count < 0 || (limit = 0 + count) > array.length) {
      throw new IllegalArgumentException("count");
    }
    for (int i = 0; i < limit; i++) {
      if (value == array[i]) {
        return i;
      }
    }
    return -1;
  }

  public static int indexOfInt(int[] array, int value, int count) {
    Objects.requireNonNull(array, "array");
    if (0 < 0) {
      throw new IllegalArgumentException("startIndex");
    }
    int limit;
    if (count < 0 || (limit = 0 + count) > array.length) {
      throw new IllegalArgumentException("count");
    }
    for (int i = 0; i < limit; i++) {
      if (value == array[i]) {
        return i;
      }
    }
    return -1;
  }

  public static int indexOfObject(Object[] array, Object value, int count) {
    Objects.requireNonNull(array, "array");
    if (0 < 0) {
      throw new IllegalArgumentException("startIndex");
    }
    int limit;
    if (count < 0 || (limit = 0 + count) > array.length) {
      throw new IllegalArgumentException("count");
    }
    int i = 0;
    // Null is matched by identity, so equals is only ever called on the non-null search value and
    // null elements are never dereferenced.
    if (value == null) {
      for (; i < limit; i++) {
        if (array[i] == null) {
          return i;
        }
      }
    } else {
      for (; i < limit; i++) {
        if (value.equals(array[i])) {
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * Reverses the whole array; a null array throws NullPointerException at data.length before
   * reverseBytes can check it.
   */
  public static void reverseAll(byte[] data) {
    reverseBytes(data, 0, data.length);
  }

  public static void reverseBytes(byte[] array, int startIndex, int count) {
    Objects.requireNonNull(array, "array");
    String paramName;
    if (startIndex < 0 || count < 0) {
      paramName = startIndex < 0 ? "index" : "length";
      throw new IllegalArgumentException(paramName);
    }
    // Written as a subtraction so that startIndex + count cannot overflow; for example, length 10,
    // startIndex 4 and count 7 throws because 6 < 7.
    if (array.length - startIndex < count) {
      throw new IndexOutOfBoundsException("length");
    }
    // limit starts at the last element of the range and the two indices meet in the middle; for
    // count 0 or 1, limit is not above startIndex, so nothing is swapped.
    int limit = startIndex + count - 1;
    for (; startIndex < limit; startIndex++, limit--) {
      byte temp = array[startIndex];
      array[startIndex] = array[limit];
      array[limit] = temp;
    }
  }

  public static void reverseChars(char[] array) {
    int length = array.length;
    String paramName;
    if (length < 0) {
      paramName = "length";
      throw new IndexOutOfBoundsException(paramName);
    }
    if (array.length - 0 < length) {
      paramName = "length";
      throw new IndexOutOfBoundsException(paramName);
    }
    int startIndex = 0;
    int limit = 0 + length - 1;
    for (; startIndex < limit; startIndex++, limit--) {
      char temp = array[startIndex];
      array[startIndex] = array[limit];
      array[limit] = temp;
    }
  }

  /**
   * Same as reverseBytes for long values, except that an oversized count is reported as
   * IllegalArgumentException rather than IndexOutOfBoundsException.
   */
  public static void reverseLongs(long[] array, int startIndex, int count) {
    Objects.requireNonNull(array, "array");
    String paramName;
    if (startIndex < 0 || count < 0) {
      paramName = startIndex < 0 ? "index" : "length";
      throw new IllegalArgumentException(paramName);
    }
    if (array.length - startIndex < count) {
      throw new IllegalArgumentException("length");
    }
    int limit = startIndex + count - 1;
    for (; startIndex < limit; startIndex++, limit--) {
      long temp = array[startIndex];
      array[startIndex] = array[limit];
      array[limit] = temp;
    }
  }

  public static void reverseObjects(Object[] array) {
    int length = array.length;
    String paramName;
    if (length < 0) {
      paramName = "length";
      throw new IllegalArgumentException(paramName);
    }
    if (array.length - 0 < length) {
      paramName = "length";
      throw new IllegalArgumentException(paramName);
    }
    int startIndex = 0;
    int limit = 0 + length - 1;
    for (; startIndex < limit; startIndex++, limit--) {
      Object temp = array[startIndex];
      array[startIndex] = array[limit];
      array[limit] = temp;
    }
  }

  public static void sortStrings(String[] strings) {
    // The collator is fetched once per call and captured by the comparator, so the order follows
    // its collation rules rather than raw char codes.
    Collator collator = Collators.getCollator();
    Arrays.sort(strings, new Comparator() {
      @Override
      public final int compare(Object first, Object second) {
        String firstStr = (String)first;
        String secondStr = (String)second;
        return collator.compare(firstStr, secondStr);
      }
    });
  }

  // Control characters become '.', characters above 127 are shifted by 1168.
  public static String toPrintableString(byte[] data, int offset, int count) {
    StringBuilder sb = new StringBuilder();
    while (count > 0) {
      // Casting the byte to char sign-extends it, so bytes 0x80..0xFF become 0xFF80..0xFFFF, and
      // adding 1168 wraps past 0xFFFF; for example, 0x80 gives 0xFF80 + 1168 = 0x10410, stored as
      // 0x0410.
      int ch = (char) data[offset];
      ch = Character.isISOControl((char)ch) ? 46 : (ch <= 127) ? ch : (char)(ch + 1168);
      sb.append((char)ch);
      count--;
      offset++;
    }
    return sb.toString();
  }

  public static String toHexString(byte[] data, int offset, int count) {
    // Every byte is followed by one space, including the last one, and count 0 yields an empty
    // string.
    StringBuilder sb = new StringBuilder();
    while (count > 0) {
      sb.append(StringUtil2.toHexByte(data[offset]));
      sb.append(" ");
      count--;
      offset++;
    }
    return sb.toString();
  }

  public static void zeroFill(byte[] data, int offset, int count) {
    Arrays.fill(data, offset, count + offset, (byte) 0);
  }

  /**
   * Only throws; returns normally when offset..offset+count-1 lies inside bts.
   */
  public static void checkRange(byte[] bts, int offset, int count) {
    Objects.requireNonNull(bts, "bytes");
    if (count < 0) {
      throw new IndexOutOfBoundsException("length");
    }
    if (offset < 0) {
      throw new IndexOutOfBoundsException("offset");
    }
    // Compared against length minus count so that the sum cannot overflow; length 10, offset 8 and
    // count 3 fails because 8 > 7.
    if (offset > bts.length - count) {
      throw new IndexOutOfBoundsException("offset + length");
    }
  }
}

/*
 * Static helpers for unsigned multi-word integers stored as int arrays, with the least significant
 * word at index 0. They convert to and from BigInteger, test for zero or one, compare, add and
 * subtract, always over a word count the caller passes in.
 */
package app.core;

import java.math.BigInteger;

public abstract class IntArrayMath 
{
  public static BigInteger toBigInteger(int length, int[] data) 
  {
    byte[] datum = new byte[length << 2];
  
    for (int index = 0; index < length; ++index)
    {
      int current = data[index];

      if (current != 0)
      {
        // Word index goes to byte offset (length-1-index)*4, so the top word leads the big-endian
        // magnitude; for {1, 2} the result is 2*2^32 + 1.
        IntArrayUtil.writeBigEndian(current, datum, (length - 1 - index) << 2);
      }
    }
  
    return new BigInteger(1, datum);
  }

  public static boolean isZero(int length, int[] data) 
  {
    for (int index = 0; index < length; ++index)
    {
      if (data[index] != 0)
      {
        return false;
      }
    }
  
    return true;
  }

  public static boolean isOne(int length, int[] data) 
  {
    if (data[0] != 1)
    {
      return false;
    }
  
    for (int index = 1; index < length; ++index)
    {
      if (data[index] != 0)
      {
        return false;
      }
    }
  
    return true;
  }

  public static int[] copy(int length, int[] data) 
  {
    int[] copy = new int[length];
  
    System.arraycopy(data, 0, copy, 0, length);
  
    return copy;
  }

  public static int subtract(int length, int[] left, int[] right) 
  {
    long carry = 0L;
  
    for (int index = 0; index < length; ++index)
    {
      // Computes right minus left in place; the arithmetic shift below keeps a borrow as -1, so
      // right {0} minus left {1} leaves 0xFFFFFFFF and returns -1.
      carry += ((long)right[index] & 0xFFFFFFFFL) - (left[index] & 0xFFFFFFFFL);
  
      right[index] = (int)carry;
  
      carry >>= 32;
    }
  
    return (int)carry;
  }

  public static int[] fromBigInteger(int bits, BigInteger v) 
  {
    if (v.signum() < 0 || v.bitLength() > bits)
    {
      throw new IllegalArgumentException();
    }
  
    // Words needed for bits, rounded up: 64 bits gives 2 and 65 gives 3, and 2^32+5 fills the
    // array as {5, 1}.
    int count = (bits + 31) >> 5;
  
    int[] data = new int[count];
  
    for (int index = 0; v.signum() != 0; ++index)
    {
      data[index] = v.intValue();
  
      v = v.shiftRight(32);
    }
  
    return data;
  }

  public static boolean isGreaterOrEqual(int length, int[] left, int[] right) 
  {
    for (int index = length - 1; index >= 0; --index)
    {
      // Flipping the sign bit makes signed comparison follow unsigned order: 0x80000000 becomes 0
      // and beats 1, which becomes the negative 0x80000001.
      int leftSigned = left[index] ^ Integer.MIN_VALUE;
  
      int rightSigned = right[index] ^ Integer.MIN_VALUE;
  
      if (leftSigned < rightSigned)
      {
        return false;
      }
  
      if (leftSigned > rightSigned)
      {
        return true;
      }
    }
  
    return true;
  }

  public static int add(int length, int[] left, int[] right) 
  {
    long carry = 0L;
  
    for (int index = 0; index < length; ++index)
    {
      carry += ((long)left[index] & 0xFFFFFFFFL) + (right[index] & 0xFFFFFFFFL);
  
      right[index] = (int)carry;
  
      carry >>>= 32;
    }
  
    return (int)carry;
  }

  public static int addTo(int length, int[] leftData, int[] rightData, int[] resultData) 
  {
    long carry = 0L;
  
    for (int index = 0; index < length; ++index)
    {
      carry += ((long)leftData[index] & 0xFFFFFFFFL) + (rightData[index] & 0xFFFFFFFFL);
  
      resultData[index] = (int)carry;
  
      carry >>>= 32;
    }
  
    return (int)carry;
  }
}

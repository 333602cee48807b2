/*
 * Provides arithmetic on 128-bit values held either as 16 bytes or as four ints: carry-less
 * shift-and-xor multiplication that folds the constant 0xE1000000 back into the top word, one-bit
 * and eight-bit right shifts with the same fold, and XOR helpers. multiply converts both blocks to
 * ints, multiplies them and writes the product back into the first block. The table is built once
 * at class load and is read only by shiftRight8.
 */
package app.core;

public abstract class GcmUtil
{
  /**
   * Entry i is the XOR of 0xE1000000 shifted right by 7 - j for each set bit j of i (-520093696 is
   * 0xE1000000 as a signed int), so entry 1 is 0x01C20000 and entry 0x80 is 0xE1000000.
   */
  public static final int[] reductionTable = new int[256];

  static
  {
    for (int i = 0; i < 256; i++)
    {
      int vPrime = 0;
      for (int j = 7; j >= 0; j--)
      {
        if ((i & 1 << j) != 0)
        {
          vPrime ^= -520093696 >>> 7 - j;
        }
      }
      reductionTable[i] = vPrime;
    }
  }

  public static void multiply(byte[] block, byte[] val)
  {
    int[] t1 = asInts(block);
    int[] t2 = asInts(val);

    multiplyGf(t1, t2);

    IntArrayUtil.intsToBytes(t1, block, 0);
  }

  public static void shiftRight8(int[] x, int[] z)
  {
    int x3 = x[3];
    int x2 = x[2];
    int x1 = x[1];
    int x0 = x[0];
    z[0] = (x0 >>> 8);
    z[1] = ((x1 >>> 8) | x0 << 24);
    z[2] = ((x2 >>> 8) | x1 << 24);
    z[3] = ((x3 >>> 8) | x2 << 24);

    // The low byte of x3 that the shift drops is folded back into the top word through the table.
    z[0] ^= reductionTable[(x3 << 24 >>> 24)];
  }

  public static void multiplyByX(int[] x, int[] z)
  {
    int x0 = x[0];
    int x1 = x[1];
    int x2 = x[2];
    int x3 = x[3];
    z[0] = (x0 >>> 1);
    z[1] = (x0 << 31 | x1 >>> 1);
    z[2] = (x1 << 31 | x2 >>> 1);
    z[3] = (x2 << 31 | x3 >>> 1);
    // x3 << 31 >> 8 is 0xFF800000 when the dropped bit was 1 and 0 otherwise, so the mask adds
    // 0xE1000000 or nothing without a branch.
    z[0] ^= (x3 << 31 >> 8 & 0xE1000000);
  }

  /**
   * Scans y from the top bit of y[0] down to the bottom bit of y[3]; for each set bit the current
   * x is XORed into the sum, and x is then shifted right once with the same fold as multiplyByX.
   * The product replaces x, and y is left unchanged.
   */
  public static void multiplyGf(int[] x, int[] y)
  {
    int x0 = x[0];
    int x1 = x[1];
    int x2 = x[2];
    int x3 = x[3];
    int z0 = 0;
    int z1 = 0;
    int z2 = 0;
    int z3 = 0;

    for (int i = 0; i < 4; i++)
    {
      int bits = y[i];
      for (int j = 0; j < 32; j++)
      {
        int m = bits >> 31;
        bits <<= 1;

        z0 ^= x0 & m;
        z1 ^= x1 & m;
        z2 ^= x2 & m;
        z3 ^= x3 & m;

        int c = x3 << 31 >> 8;
        x3 = x3 >>> 1 | x2 << 31;
        x2 = x2 >>> 1 | x1 << 31;
        x1 = x1 >>> 1 | x0 << 31;
        x0 = x0 >>> 1 ^ c & 0xE1000000;
      }

    }

    x[0] = z0;
    x[1] = z1;
    x[2] = z2;
    x[3] = z3;
  }

  public static void xor(byte[] block, byte[] val)
  {
    block[0] = ((byte)(block[0] ^ val[0]));
    block[1] = ((byte)(block[1] ^ val[1]));
    block[2] = ((byte)(block[2] ^ val[2]));
    block[3] = ((byte)(block[3] ^ val[3]));
    block[4] = ((byte)(block[4] ^ val[4]));
    block[5] = ((byte)(block[5] ^ val[5]));
    block[6] = ((byte)(block[6] ^ val[6]));
    block[7] = ((byte)(block[7] ^ val[7]));
    block[8] = ((byte)(block[8] ^ val[8]));
    block[9] = ((byte)(block[9] ^ val[9]));
    block[10] = ((byte)(block[10] ^ val[10]));
    block[11] = ((byte)(block[11] ^ val[11]));
    block[12] = ((byte)(block[12] ^ val[12]));
    block[13] = ((byte)(block[13] ^ val[13]));
    block[14] = ((byte)(block[14] ^ val[14]));
    block[15] = ((byte)(block[15] ^ val[15]));
  }

  /**
   * Walks from the end and changes only block[0..len), reading val from off; a len of zero or less
   * changes nothing.
   */
  public static void xor(byte[] block, byte[] val, int off, int len)
  {
    while (--len >= 0)
      block[len] = ((byte)(block[len] ^ val[(off + len)]));
  }

  /**
   * z may be the same array as x or y, because each slot is read before it is written.
   */
  public static void xor(int[] x, int[] y, int[] z)
  {
    z[0] = (x[0] ^ y[0]);
    z[1] = (x[1] ^ y[1]);
    z[2] = (x[2] ^ y[2]);
    z[3] = (x[3] ^ y[3]);
  }

  public static int[] asInts(byte[] block)
  {
    int[] val = new int[4];
    IntArrayUtil.bytesToInts(block, 0, val);
    return val;
  }

  public static void toInts(byte[] block, int[] val)
  {
    IntArrayUtil.bytesToInts(block, 0, val);
  }

  public static void toBytes(int[] val, byte[] block)
  {
    IntArrayUtil.intsToBytes(val, block, 0);
  }

  /**
   * Identity for multiplyGf: only the first scanned bit is set, so x times this block leaves x
   * unchanged.
   */
  public static int[] oneBlock()
  {
    return new int[] { -2147483648, 0, 0, 0 };
  }
}

/*
 * Base for typed numeric arrays. A type code from 0 to 5 selects the element bit size, and values
 * holds dimension ints, or one int when no dimension is given.
 */
package app.core;

public abstract class NumericArray {
  public static final int[] bitSizes = new int[]{8, 16, 16, 32, 32, 64};
  public int[] values;
  public int length;
  public int type;
  public int dimension;
  public int offset;

  public NumericArray(int type, int length, int dimension) {
    this.length = length;
    this.dimension = dimension;
    this.type = type;
    this.offset = 0;
    this.values = new int[dimension];
  }

  public NumericArray(int type, int length) {
    this.length = length;
    dimension = 1;
    this.type = type;
    offset = 0;
    values = new int[1];
  }

  /**
   * Type 0 maps to 8 bits, types 1 and 2 to 16, types 3 and 4 to 32, and type 5 to 64; any other
   * type throws.
   */
  public static int bitSize(int type) {
    if (type < 0 || type > 5) {
      throw new IllegalArgumentException("Unknown data type " + type);
    }
    return bitSizes[type];
  }

  public abstract void set(int type, int x, int valueOrShort);

  public abstract int get(int shortOrLong);

  public abstract int readValue(int x, int shortOrLong);
}

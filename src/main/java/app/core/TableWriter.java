/*
 * Base for a writer that carries an index, size, flags and an IntMap of values, all set at
 * construction. Subclasses supply writeTo; toBytes runs it into a fresh ByteBuffer2 and returns
 * the bytes.
 */
package app.core;

public abstract class TableWriter {
  public IntMap<Integer> values;
  public int index, size, flags;

  public TableWriter(int index, int size, int flags, IntMap<Integer> values) {
    this.index = index;
    this.size = size;
    this.values = values;
    this.flags = flags;
  }

  public final IntMap<Integer> getValues() {
    return values;
  }

  public final int getFlags() {
    return flags;
  }

  public final int getSize() {
    return size;
  }

  public final int getIndex() {
    return index;
  }

  public final byte[] toBytes() throws Exception {
    ByteBuffer2 buf = new ByteBuffer2();
    try {
      writeTo(new OutputWriter2(buf));
      return buf.toByteArray();
    }
    finally {
      // Runs after toByteArray has produced the result, and also when writeTo throws, so the
      // buffer is always released.
      buf.release();
    }
  }

  public abstract void writeTo(OutputWriter2 output) throws Exception;
}

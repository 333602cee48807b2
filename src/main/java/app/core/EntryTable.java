/*
 * Reads a table of int entries from font data: a count, a skipped short, a short giving the number
 * of entries, then that many ints, each wrapped in an IntHolder; its type code is 10.
 */
package app.core;

final public class EntryTable implements Countable {
    public IntHolder[] entries;

    @Override
    final public int getType() {
        return 10;
    }

    @Override
    final public int getCount() {
        return count;
    }

    @Override
    final public void setCount(int value) {
        count = value;
    }

    public int count;

    final public void readFrom(FontDataReader fontDataReader) throws Exception {
        count = fontDataReader.readInt();
        fontDataReader.readShort();
        short read = fontDataReader.readShort();
        // A negative entry total makes this allocation throw NegativeArraySizeException.
        entries = new IntHolder[read];
        for (int i = 0; i < read; ++i) {
            entries[i] = new IntHolder(fontDataReader.readInt());
        }
    }

}

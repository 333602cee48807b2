/*
 * Reads entryCount ShortPair2 records from the reader, then unsigned shorts for the remaining
 * totalCount minus entryCount slots; for example, 3 and 10 give 7 values. If totalCount is below
 * entryCount, the array size is negative and creating it throws.
 */
package app.core;

public final class TableReader
{
    public ShortPair2[] entries;
    public short[] values;

    public TableReader(BinaryReader2 reader, int entryCount, int totalCount) throws Exception
    {
        this.entries = new ShortPair2[entryCount];

        for (int i = 0; i < this.entries.length; i++)
        {
            this.entries[i] = new ShortPair2(reader);
        }

        this.values = new short[totalCount - entryCount];

        for (int i = 0; i < this.values.length; i++)
        {
            this.values[i] = reader.readUnsignedShort();
        }
    }
}

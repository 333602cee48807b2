/*
 * Parses a binary blob of records into at most seven id-to-name maps and keeps only records whose
 * kind field is zero. getString then looks up a name by table index and id.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.ByteBuffer2;
import app.core.IntMap;
import app.core.StringEncoder;

public final class NameTable
{
    public static int TABLE_COUNT;
    public Object[] tables;
    
    public NameTable(final byte[] array) throws Exception {
        super();
        this.tables = new Object[NameTable.TABLE_COUNT];
        final BinaryReader binaryReader = new BinaryReader(new ByteBuffer2(array));
        // The leading int divided by 6 gives the record count; for example, 60 gives 10 records.
        final int n = binaryReader.readInt() / 6;
        int previousId = Integer.MAX_VALUE;
        int tableIndex = 0;
        for (int i = 0; i < n; ++i) {
            readLength(binaryReader);
            final int id = readLength(binaryReader);
            final int kind = readLength(binaryReader);
            readLength(binaryReader);
            final String name = readString(binaryReader);
            readString(binaryReader);
            // Records of other kinds are skipped without touching previousId. Because previousId
            // starts at Integer.MAX_VALUE, the first kept record goes to table 0. Kept ids 1, 2,
            // 5, 1, 3 then fill table 0 with 1, 2, 5 and table 1 with 1, 3.
            if (kind != 0) {
                continue;
            }
            // a non-increasing id starts the next table
            if (id <= previousId && this.tables[tableIndex] != null) {
                ++tableIndex;
            }
            IntMap table = (IntMap)this.tables[tableIndex];
            if (table == null) {
                table = new IntMap<>();
                this.tables[tableIndex] = table;
            }
            table.put(id, name);
            previousId = id;
        }
    }
    
    public static String readString(final BinaryReader binaryReader) throws Exception {
        binaryReader.readShort();
        binaryReader.readShort();
        final int n = binaryReader.readInt();
        final byte[] bytes = binaryReader.readBytes(n * 2);
        if (n % 2 != 0) {
            binaryReader.getStream().writeLong(binaryReader.getStream().getPosition() + 2L);
        }
        // The final two bytes of the 2n-byte run are left out of the decoded string.
        return StringEncoder.getDefault().getStringRange(bytes, 0, bytes.length - 2);
    }
    
    /**
     * Two shorts are read and discarded before the int that is returned.
     */
    public static int readLength(final BinaryReader binaryReader) throws Exception {
        binaryReader.readShort();
        binaryReader.readShort();
        return binaryReader.readInt();
    }
    
    public final String getString(final int n, final int n2) {
        // Returns null when the constructor never filled table n.
        final IntMap propertyMap = (IntMap)this.tables[n];
        if (propertyMap != null) {
            return (String)propertyMap.get(n2);
        }
        return null;
    }
    
    static {
        NameTable.TABLE_COUNT = 7;
    }
}

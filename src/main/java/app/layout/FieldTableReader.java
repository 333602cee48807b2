/*
 * Reads seven tables from a binary stream into per-table maps, with one readTable call per table
 * in the constructor. readTable points the shared fields entries, lastEntry and entryCount at
 * fresh objects for its table. Dispatcher.readPlc then calls apply for each record, so apply
 * writes into whichever table is being read. Finished tables stay reachable in entryArrays and
 * positionArrays by table index.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.CharMap;
import app.core.IntMap;

public final class FieldTableReader implements ReadAction {
    public static int DEFAULT_SIZE = 7;
    public IntMap<ControlHeader> entries;
    public CharMap lastEntry;
    public int entryCount;
    public Object[] entryArrays;
    public CharMap[] positionArrays;
    public BinaryReader stream;

    public FieldTableReader(DocumentRecord dop, BinaryReader stream) throws Exception {
        entryArrays = new Object[DEFAULT_SIZE];
        positionArrays = new CharMap[DEFAULT_SIZE];
        this.stream = stream;
        readTable(0, dop.tables97.property17, "PlcfFldMom");
        readTable(2, dop.tables97.property18, "PlcfFldHdr");
        readTable(1, dop.tables97.property19, "PlcfFldFtn");
        readTable(3, dop.tables97.property20, "PlcfFldAtn");
        readTable(4, dop.tables97.property49, "PlcfFldEdn");
        readTable(5, dop.tables97.property58, "PlcfFldTxbx");
        readTable(6, dop.tables97.property60, "PlcfFldHdrTxtbx");
    }

    @Override
    public final void apply(BinaryReader reader, int position, int size) throws Exception {
        ControlHeader entry = new ControlHeader(reader);
        entries.put(position, entry);
        lastEntry.put(position, entryCount++);
    }

    public final int getPosition(int arrayIndex, int charPos) {
        // Returns -1 when that table has no entry at the position.
        int val = positionArrays[arrayIndex].get(charPos);
        return CharMap.isMissing(val) ? -1 : val;
    }

    @SuppressWarnings("unchecked")
    public final ControlHeader getEntry(int arrayIndex, int key) {
        return ((IntMap<ControlHeader>) entryArrays[arrayIndex]).get(key);
    }

    /**
     * The previous table's maps stay reachable through the arrays after the shared fields are
     * replaced. The stream is aligned to fieldPlc.first before readPlc reads fieldPlc.second with
     * 2 as its third argument.
     */
    public final void readTable(int tableIndex, IntPair5 fieldPlc, String name) throws Exception {
        entries = new IntMap<ControlHeader>();
        entryArrays[tableIndex] = entries;
        lastEntry = new CharMap();
        positionArrays[tableIndex] = lastEntry;
        entryCount = 0;
        stream.getStream().align(fieldPlc.first, 0);
        Dispatcher.readPlc(stream, fieldPlc.second, 2, this, name);
    }
}

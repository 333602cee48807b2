package app.core;

/**
 * Reads pair entries from binary table data into an {@link OrderedDictionary} of {@link GridPosition} keys.
 */
public final class EntryTable2 {
    public OrderedDictionary<GridPosition> entries = null;

    /**
     * Constructs an empty EntryTable2 with a new dictionary.
     */
    public EntryTable2() {
        this(new OrderedDictionary<GridPosition>());
    }

    /**
     * Constructs an EntryTable2 with the given entries dictionary.
     */
    public EntryTable2(OrderedDictionary<GridPosition> entries) {
        this.entries = entries;
    }

    /**
     * Reads entry data from the given {@link BinaryReader2} and returns an {@link EntryTable2}.
     */
    public static EntryTable2 read(BinaryReader2 reader) throws Exception {
        // The header is one skipped short, then the table count read as unsigned (0 to 65535).
        reader.readShort();
        int tableCount = reader.readShort() & '\uffff';
        OrderedDictionary<GridPosition> positions = new OrderedDictionary<>();

        for(int table = 0; table < tableCount; ++table) {
            // length is counted from this start, so the seek at the end lands on the next table
            // whether or not its pairs were read.
            long start = reader.getInputSource().getPosition();
            reader.readShort();
            int length = reader.readShort() & '\uffff';
            int coverage = reader.readShort() & '\uffff';
            boolean horizontal = BitUtil.anyBitsSet(coverage, 1);
            boolean minimum = BitUtil.anyBitsSet(coverage, 2);
            boolean crossStream = BitUtil.anyBitsSet(coverage, 4);
            // The format sits in the high byte of coverage. Only format 0 tables with bit 1 set
            // and bits 2 and 4 clear are read; the seek skips all others.
            boolean formatZero = (coverage & '\uff00') >> 8 == 0;
            if (formatZero && horizontal && !minimum && !crossStream) {
                int pairCount = reader.readShort() & '\uffff';
                // These three shorts are skipped, and the pairs are then read in order.
                reader.readShort();
                reader.readShort();
                reader.readShort();

                for(int pair = 0; pair < pairCount; ++pair) {
                    int left = reader.readShort() & '\uffff';
                    int right = reader.readShort() & '\uffff';
                    short value = reader.readUnsignedShort();
                    // Each pair is six bytes: left, right and value.
                    GridPosition position = new GridPosition(left, right);
                    positions.add(position, value);
                }
            }

            reader.getInputSource().writeLong(start + length);
        }

        return new EntryTable2(positions);
    }

    /** Returns the entries dictionary. */
    public final OrderedDictionary<GridPosition> getEntries() {
        return this.entries;
    }
}

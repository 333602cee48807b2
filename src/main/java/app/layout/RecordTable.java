/*
 * Fills StyleRecord entries of a typed lookup, constructed with 30, from fixed-size binary
 * records; new items are made through createItem.
 */
package app.layout;

import app.core.BinaryReader;

public final class RecordTable extends TypedLookup<StyleRecord> {
    public RecordTable() {
        super(30);
    }

    public final void readRecords(BinaryReader reader, int offset, int size) throws Exception {
        reader.getStream().writeLong(offset);
        // each record occupies 18 bytes
        int count = size / 18;

        // The fields read per record take 4+2+4+4+4 = 18 bytes, and the short and the last int are
        // discarded. A size of 40 gives count 2 and leaves 4 trailing bytes unread.
        for (int i = 0; i < count; i++) {
            StyleRecord record = this.getValue(i);
            record.m_format = DateEncoding.unpackDate(reader.readInt());
            reader.readShort();
            record.m_index = reader.readInt();
            record.m_data2 = reader.readInt();
            reader.readInt();
        }
    }

    @Override
    public final ElementHandler4 createItem(BinaryReader reader) throws Exception {
        return new StyleRecord(reader);
    }
}

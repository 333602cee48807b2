/*
 * Table of PairRecord entries keyed by position, read from one reader while the blob an entry
 * points to is read from a second data reader. writeRecords writes each entry's blob to an output
 * and rewrites the entry's offset fields to match.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;

public final class OleObjectList extends TypedLookup<PairRecord> {

    public BinaryReader dataReader;

    public OleObjectList() {
        super(12);
    }

    public OleObjectList(DocumentRecord section, BinaryReader input,
            BinaryReader streamReader) throws Exception {
        this();
        // Assigned before writeBody, since createItem dereferences dataReader for each entry whose
        // offset is not all ones.
        dataReader = input;
        writeBody(streamReader, section.tables97.property07);
        int i = 0;
        // Collapses runs of equal positions; i stays put after a removal so the new neighbour is
        // checked, and positions 0, 5, 5, 9 become 0, 5, 9.
        while (i < getValueCount() - 1) {
            int current = getPosition(i);
            int next = i + 1;
            if (current == getPosition(next)) {
                removeAt(i);
            } else {
                i++;
            }
        }
    }

    public final void writeRecords(BinaryWriter stream) throws Exception {
        for (int i = 0; i < getValueCount(); i++) {
            PairRecord value = getEntryAs(i);
            value.secondInt = -1;
            // An entry with blob data gets firstInt set to the output position where a 16-bit
            // length and the bytes follow; an entry without data gets -1, as does secondInt for
            // every entry.
            if (value.extra.getData().length > 0) {
                value.firstInt = (int) stream.getSink().getPosition();
                ByteArrayKey blob = value.extra;
                stream.writeShortLE((short) blob.getData().length);
                stream.writeBytes(blob.getData());
            } else {
                value.firstInt = -1;
            }
        }
    }

    /**
     * The first section end at or after cp (the table's positions are the section boundaries), or
     * SectionBoundary.NONE when no section ends there.
     */
    public final app.core.SectionBoundary findBoundary(int cp) {
        app.core.PositionCursor cursor = findPositionAtOrAfter(cp);
        return cursor.value() == Integer.MAX_VALUE ? app.core.SectionBoundary.NONE : new app.core.SectionBoundary(cursor.value());
    }

    @Override
    public final ElementHandler4 createItem(BinaryReader input) throws Exception {
        PairRecord entry = new PairRecord(input);
        // An all-ones offset means no blob; otherwise the data reader is moved to the offset, the
        // blob is read, and the saved position is handed back to the stream.
        if ((entry.firstInt & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            long savePoint = dataReader.getStream().getPosition();
            dataReader.getStream().align(((long) (entry.firstInt)) & 0xFFFFFFFFL, 0);
            entry.extra = EmbeddedBlob.read(dataReader);
            dataReader.getStream().writeLong(savePoint);
        }
        return entry;
    }
}

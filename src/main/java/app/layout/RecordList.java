/*
 * Ordered list of OfficeArt records that reads them from a binary stream, writes them back in list
 * order, and exposes them by index and by iteration.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

public final class RecordList implements Iterable<OfficeArtRecord> {

    public ArrayList<OfficeArtRecord> records = new ArrayList<>();

    public final OfficeArtRecord getRecord(int index) {
        return records.get(index);
    }

    public final int writeAll(BinaryWriter writer) throws Exception {
        // Returns the number of bytes written, measured as the change in the sink's position.
        long start = writer.getSink().getPosition();
        for (OfficeArtRecord record : records)
            record.writeRecord(writer);

        return (int)(writer.getSink().getPosition() - start);
    }

    public final void removeRecord(OfficeArtRecord record) {
        records.remove(record);
    }

    public final void addRecord(OfficeArtRecord rec) {
        ListUtils.addAndGetIndex(records, rec);
    }

    public final void readRecords(BinaryReader reader, int availableBytes, ItemVisitor ds) throws Exception {
        // The limit is clamped to the stream length, so an availableBytes reaching past the end
        // stops at the end. Records are created by the factory with ds and appended in stream
        // order until the position reaches the limit.
        long endPos = Math.min(reader.getStream().getPosition() + availableBytes, reader.getStream().getLength());
        while (reader.getStream().getPosition() < endPos) {
            OfficeArtRecord r = OfficeArtRecordFactory.createRecord(reader, ds);
            ListUtils.addAndGetIndex(records, r);
        }
    }

    public final int getCount() {
        return records.size();
    }

    @Override
    public final Iterator<OfficeArtRecord> iterator() {
        return records.iterator();
    }
}

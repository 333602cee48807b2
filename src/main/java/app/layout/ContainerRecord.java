/*
 * Represents a record that holds an ordered list of child records instead of its own payload.
 * Reading fills that list from the body, using the header's length as the limit. Writing
 * serializes every child in order. toString places its own text and each child's text between
 * Start and End lines.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.Formatter;

public class ContainerRecord extends OfficeArtRecord {

    /**
     * Public and also returned by getChildren, so callers can change the list that writeBody
     * serializes.
     */
    public RecordList children = new RecordList();

    public final int getChildCount() {
        return this.children.getCount();
    }

    /**
     * Scans children in order and returns the first whose runtime class equals cls exactly.
     * Subclasses do not match, and null is returned when none does.
     */
    public final OfficeArtRecord findChild(Class cls) {
        int i = 0;
        while (true) {
            if (i >= this.children.getCount()) {
                return null;
            }
            OfficeArtRecord record = this.children.getRecord(i);
            if (record.getClass() == cls) {
                return record;
            }
            i++;
        }
    }

    public final OfficeArtRecord getChild(int i) {
        return this.children.getRecord(i);
    }

    public final RecordList getChildren() {
        return this.children;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        Formatter.appendFormat(sb, "{0} Start\n", getClass().getName());
        Formatter.appendFormat(sb, "Self: {0}\n", super.toString());
        for (int i = 0; i < this.children.getCount(); i++) {
            Formatter.appendFormat(sb, "{0}\n", this.children.getRecord(i).toString());
        }
        Formatter.appendFormat(sb, "{0} End\n", getClass().getName());
        return sb.toString();
    }

    @Override
    public void writeBody(BinaryWriter binaryWriter) throws Exception {
        this.children.writeAll(binaryWriter);
    }

    @Override
    public final void readBody(BinaryReader binaryReader) throws Exception {
        // The header must already be read, because its length bounds how much of the body
        // readRecords consumes.
        this.children.readRecords(binaryReader, getHeader().getLength(), getErrorListener());
    }

    public ContainerRecord() {
    }

    /**
     * Marks the header as a container (version 15), then sets the record type.
     */
    public ContainerRecord(int recordType) {
        super.getHeader().resetVersion();
        super.getHeader().setType(recordType);
    }
}

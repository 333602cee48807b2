/*
 * Reads the header of a MOBI file: readHeader takes the name, creation and modification dates and
 * the format tag, and readRecords, which throws unless readHeader has set format to BOOKMOBI, then
 * reads the list of record offsets.
 */
package app.layout;

import app.core.BinaryReader2;
import app.core.DateTimeValue;
import app.core.Text2;

public final class MobiHeader {
    public static DateTimeValue EPOCH = new DateTimeValue(1970, 1, 1);

    public String name;

    public DateTimeValue created;

    public DateTimeValue modified;

    public int[] recordOffsets;

    public String format;

    /**
     * Dates are stored as signed 32-bit second counts from 1970-01-01, so 86400 reads as
     * 1970-01-02.
     */
    public static DateTimeValue readDate(BinaryReader2 reader) throws Exception {
        return EPOCH.addSeconds(reader.readInt());
    }

    public MobiHeader() {

    }

    public final void readRecords(BinaryReader2 reader) throws Exception {
        if (!"BOOKMOBI".equals(format)) {
            throw new IllegalStateException(Text2.format("Unknown MOBI file format '{0}'.", this.format));
        }

        reader.readInt();
        reader.readInt();

        // The record count is read as unsigned 16-bit, so 0xFFFF gives 65535 entries rather than a
        // negative array size.
        recordOffsets = new int[java.lang.Short.toUnsignedInt(reader.readShort())];
        for (int i = 0; i < recordOffsets.length; i++) {
            this.recordOffsets[i] = reader.readInt();
            // The second int of each entry is read only to skip it.
            reader.readInt();
        }

        // Moves the source position two bytes past the end of the offset list.
        reader.getInputSource().writeLong(reader.getInputSource().getPosition() + 2L);
    }

    public final boolean readHeader(BinaryReader2 reader) throws Exception {
        // Returns false without reading anything when fewer than 68 bytes remain.
        if (reader.getInputSource().getLength() - reader.getInputSource().getPosition() < 68L) {
            return false;
        }

        var nameData = reader.readChars(32);
        int terminator;
        // Trims trailing NUL characters; an all-NUL name leaves terminator at -1 and gives an
        // empty string.
        for (terminator = nameData.length - 1; terminator >= 0 && nameData[terminator] == '\0'; terminator--) {
        }
        this.name = new String(nameData, 0, terminator + 1);

        reader.readShort();

        reader.readShort();

        this.created = readDate(reader);

        this.modified = readDate(reader);

        // The third date is read only to move past it.
        readDate(reader);

        reader.readInt();
        reader.readInt();
        reader.readInt();

        this.format = new String(reader.readChars(8));
        return "BOOKMOBI".equals(this.format);
    }
}

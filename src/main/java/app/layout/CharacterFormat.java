package app.layout;

import app.core.BinaryReader;

/**
 * One site of a form's object list: the control's class cache index, its ID (which names the
 * storage of a nested control) and the size of its part of the object stream. The reader is left
 * at the end of the site.
 */
public final class CharacterFormat {
    /** Class cache index used when the site gives none. */
    public static final int NO_CLASS = 0x7fff;

    public int classIndex = NO_CLASS;
    public int id;
    public int streamSize;

    public CharacterFormat(BinaryReader reader) throws Exception {
        reader.readUnsignedShort();
        // The site's byte count follows the version and covers everything after it.
        int siteSize = reader.readUnsignedShort() & 0xffff;
        long end = reader.getStream().getPosition() + siteSize;
        int propMask = reader.readInt();

        // Each present value is aligned to its own width from the start of the data block; a
        // clear bit means the value is absent and keeps its default.
        BinaryRecordReader block = new BinaryRecordReader(reader, null);
        block.flags = propMask;
        block.readValue(0x1, 4, 31999);
        block.readValue(0x2, 4, 31999);
        if ((propMask & 0x4) != 0) {
            id = block.readValue(0x4, 4, 31999);
        }
        block.readValue(0x8, 4, 31999);
        block.readValue(0x10, 4, 31999);
        if ((propMask & 0x20) != 0) {
            streamSize = block.readValue(0x20, 4, 31999);
        }
        block.readValue(0x40, 2, 31999);
        if ((propMask & 0x80) != 0) {
            classIndex = block.readValue(0x80, 2, 31999) & 0xffff;
        }
        // The group ID, control tip, licence key and sources, and the extra data block with the
        // name, tag and position, are not needed here and are skipped with the rest of the site.
        reader.getStream().writeLong(end);
    }

    /**
     * Returns the class cache index, which selects the kind of control (7 a nested form, 57 a
     * multi-page, and so on).
     */
    public final int getFlags() {
        return classIndex;
    }

    /**
     * Returns the name of the storage that holds a nested control: "i" and the ID in at least
     * two digits, so ID 7 gives "i07".
     */
    public final String formatIndex() {
        return String.format("i%02d", id);
    }

    /**
     * Returns the number of bytes the control's data takes in the object stream.
     */
    public final int getSpacing() {
        return streamSize;
    }
}

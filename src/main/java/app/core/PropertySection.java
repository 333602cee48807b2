package app.core;

/**
 * One section of a property set stream: its format id and its bytes, from the size field that
 * starts it to its end. The section is kept as read, so writing it back gives the same bytes.
 */
public final class PropertySection {
    public final ClassId formatId;
    public final byte[] data;

    /**
     * Reads the section at the reader's position: a little-endian size that counts itself, then
     * the rest of the section.
     */
    public PropertySection(ClassId formatId, BinaryReader reader) throws Exception {
        this.formatId = formatId;
        int size = reader.readIntLE();
        if (size < 4) {
            throw new IllegalStateException("Invalid property set section size: " + size);
        }
        byte[] rest = reader.readBytes(size - 4);
        this.data = new byte[4 + rest.length];
        this.data[0] = (byte) size;
        this.data[1] = (byte) (size >>> 8);
        this.data[2] = (byte) (size >>> 16);
        this.data[3] = (byte) (size >>> 24);
        System.arraycopy(rest, 0, this.data, 4, rest.length);
    }

    public final ClassId getFormatId() {
        return formatId;
    }

    public final byte[] getData() {
        return data;
    }
}

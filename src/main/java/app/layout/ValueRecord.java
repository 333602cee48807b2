package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.ByteArrayKey;

/**
 * An OfficeArt BLIP record: the picture data of a shape with the 16-byte id (the MD4 digest of
 * the data) that the BLIP store entries point at. The record type and instance tell the picture
 * format: the type is 0xF018 plus the format code (2 EMF, 3 WMF, 4 PICT, 5 JPEG, 6 PNG, 7 DIB,
 * 0x11 TIFF), and an instance one above the format's base instance means a second id follows the
 * first.
 */
public abstract class ValueRecord extends OfficeArtRecord {
    public static final int BLIP_TYPE_BASE = 0xF018;

    public ByteArrayKey primary;
    public byte[] secondary;
    public int formatCode;

    public ValueRecord() {
    }

    public ValueRecord(ByteArrayKey primary) {
        this.primary = primary;
    }

    /**
     * The base instance of the records of a format: the instance carrying one id.
     */
    public static int baseInstance(int formatCode) {
        switch (formatCode) {
            case 2:
                return 0x3D4;
            case 3:
                return 0x216;
            case 4:
                return 0x542;
            case 5:
                return 0x46A;
            case 6:
                return 0x6E0;
            case 7:
                return 0x7A8;
            case 0x11:
                return 0x6E4;
            case 0x12:
                return 0x6E2;
            default:
                return 0;
        }
    }

    /**
     * Sets the format and the record type and instance that go with it.
     */
    public final void setFormat(int formatCode) {
        this.formatCode = formatCode;
        this.getHeader().setType(BLIP_TYPE_BASE + formatCode);
        this.getHeader().setInstance(baseInstance(formatCode));
        this.getHeader().setVersion(0);
    }

    public final int getFormatCode() {
        return this.formatCode;
    }

    /**
     * The id of the picture data.
     */
    public final ByteArrayKey getPrimary() {
        return this.primary;
    }

    /**
     * Reads the ids at the start of the body; the format comes from the record type.
     */
    public final void readValues(BinaryReader reader) throws Exception {
        this.formatCode = this.getHeader().getType() - BLIP_TYPE_BASE;
        this.primary = new ByteArrayKey(reader.readBytes(16));
        if (this.getHeader().getInstance() == baseInstance(this.formatCode) + 1) {
            this.secondary = reader.readBytes(16);
        }
    }

    /**
     * Writes the ids; the second only when the header says one follows.
     */
    public final void writeValues(BinaryWriter writer) throws Exception {
        writer.writeBytes(this.primary.getKey());
        if (this.secondary != null && this.getHeader().getInstance() == baseInstance(this.formatCode) + 1) {
            writer.writeBytes(this.secondary);
        }
    }

    /**
     * The picture data.
     */
    public abstract byte[] toBytes() throws Exception;

    /**
     * The value stored with the picture in the shape's properties (the tag byte of the record).
     */
    public abstract int getLength();
}

package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.ZlibUtil;

/**
 * An OfficeArt BLIP record holding a metafile (EMF, WMF or PICT). After the ids comes the
 * metafile header: the size of the metafile, its bounds, its size in EMUs, the size of the saved
 * data, the compression (0 deflate, 0xFE none) and the filter; then the saved data.
 */
public final class PictureBlipRecord extends ValueRecord {
    public int metafileSize;
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int widthEmu;
    public int heightEmu;
    public int savedSize;
    public int compression;
    public int filter;
    public byte[] data;

    @Override
    public final void readBody(BinaryReader reader) throws Exception {
        long start = reader.getBaseStream().getPosition();
        readValues(reader);
        this.metafileSize = reader.readIntLE();
        this.left = reader.readIntLE();
        this.top = reader.readIntLE();
        this.right = reader.readIntLE();
        this.bottom = reader.readIntLE();
        this.widthEmu = reader.readIntLE();
        this.heightEmu = reader.readIntLE();
        this.savedSize = reader.readIntLE();
        this.compression = reader.readByte() & 0xFF;
        this.filter = reader.readByte() & 0xFF;
        // The rest of the body is the saved data.
        int used = (int) (reader.getBaseStream().getPosition() - start);
        this.data = reader.readBytes(this.getHeader().getLength() - used);
    }

    @Override
    public final void writeBody(BinaryWriter writer) throws Exception {
        writeValues(writer);
        writer.writeIntLE(this.metafileSize);
        writer.writeIntLE(this.left);
        writer.writeIntLE(this.top);
        writer.writeIntLE(this.right);
        writer.writeIntLE(this.bottom);
        writer.writeIntLE(this.widthEmu);
        writer.writeIntLE(this.heightEmu);
        writer.writeIntLE(this.data.length);
        writer.writeByte((byte) this.compression);
        writer.writeByte((byte) this.filter);
        writer.writeBytes(this.data);
    }

    /**
     * The metafile itself, inflated when it was saved deflated.
     */
    @Override
    public final byte[] toBytes() throws Exception {
        return this.compression == 0 ? ZlibUtil.decompress(this.data, this.metafileSize) : this.data;
    }

    /**
     * Metafile records carry no tag byte; they report the default tag 0xFF.
     */
    @Override
    public final int getLength() {
        return 0xFF;
    }
}

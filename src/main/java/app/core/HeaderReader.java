/*
 * Reads a bitmap info header whose layout depends on the size stored in its first four bytes. It
 * then hands the stream the end position that this size gives, so the fields after the header are
 * read from the right place. Writing is left to subclasses.
 */
package app.core;

public abstract class HeaderReader {
    public static BitmapInfoHeader readHeader(BinaryReader binaryReader) throws Exception {
        long offset = binaryReader.getStream().getPosition();
        int headerSize;
        headerSize = binaryReader.readInt32();
        BitmapInfoHeader header = new BitmapInfoHeader();
        // Size 12 is the short header with 16-bit width and height. Size 16 stops after the bit
        // count. Any other size reads the full field set.
        if (headerSize != 12) {
            header.setWidth(binaryReader.readInt32());
            header.setHeight(binaryReader.readInt32());
            header.setPlanes(binaryReader.readInt16());
            header.setBitCount(binaryReader.readInt16());
            if (headerSize != 16) {
                header.setCompression((int) (binaryReader.readUInt32() & 0xFFFFFFFFL));
                header.setImageSize(binaryReader.readUInt32());
                header.setXPixelsPerMeter(binaryReader.readInt32());
                header.setYPixelsPerMeter(binaryReader.readInt32());
                header.setColorsUsed(binaryReader.readUInt32());
                header.setColorsImportant(binaryReader.readUInt32());
            }
        } else {
            // Masking with 0xFFFF keeps the 16-bit width and height unsigned, so 0xFFFF becomes
            // 65535, not -1.
            header.setWidth(binaryReader.readInt16() & 0xFFFF);
            header.setHeight(binaryReader.readInt16() & 0xFFFF);
            header.setPlanes(binaryReader.readInt16());
            header.setBitCount(binaryReader.readInt16());
        }
        // The end position is offset + headerSize, so larger headers' unread fields are passed
        // over; a 124-byte header starting at 14 ends at 138.
        binaryReader.getStream().writeLong(offset + (long) headerSize);

        return header;
    }

    public abstract void write(BinaryWriter writer) throws Exception;
}

/*
 * An image record whose bytes are loaded lazily. readBody notes where the image data starts and
 * skips past it. toBytes reads the image through ImageReader on first use and caches it in
 * imageBytes. writeBody writes the base values, the blip type byte and then the image bytes. The
 * second constructor builds a record directly from image data and accepts only format codes 5, 6
 * and 7.
 */
package app.layout;

public final class PictureBlip extends ValueRecord
{
    public static final class ImageReader
    {
        public app.core.BinaryReader stream;
        public int offset;
        public int length;
        public int format;

        public ImageReader(app.core.BinaryReader stream, int offset, int length, int format)
        {
            this.stream = stream;
            this.offset = offset;
            this.length = length;
            this.format = format;
        }

        public final byte[] read() throws Exception
        {
            // Each read first hands the stored offset to the base stream, so the image can be read
            // long after readBody has moved on.
            this.stream.getBaseStream().writeLong(this.offset);

            // Format 7 goes through ImageFormats.readLimited instead of a plain read of length
            // bytes.
            if (this.format != 7)
            {
                return this.stream.readBytes(this.length);
            }
            else
            {
                return app.core.ImageFormats.readLimited(this.stream, this.length);
            }
        }
    }

    public ImageReader imageData;
    public int blipType;
    public byte[] imageBytes;

    public PictureBlip()
    {
    }

    @Override
    public final void readBody(app.core.BinaryReader stream) throws Exception
    {
        int bodyOffset = (int)stream.getBaseStream().getPosition();
        this.readValues(stream);
        this.blipType = stream.readByte() & 0xFF;
        // The bytes taken by the base values and the type byte, e.g. 16 value bytes plus 1 type
        // byte give 17.
        int readSoFar = (int)stream.getBaseStream().getPosition() - bodyOffset;

        // Despite its name, this is the absolute stream position where the image bytes begin.
        int blipHeaderLength = (int)stream.getBaseStream().getPosition();
        // The image is whatever the header length leaves after those bytes, e.g. a header length
        // of 1000 with 17 bytes read leaves 983.
        int blipLength = this.getHeader().getLength() - readSoFar;
        this.imageData = new ImageReader(stream, blipHeaderLength, blipLength, this.getFormatCode());
        // Moves to the end of the record body without reading the image itself.
        stream.getBaseStream().writeLong(bodyOffset + this.getHeader().getLength());
    }

    @Override
    public final void writeBody(app.core.BinaryWriter stream) throws Exception
    {
        // Forces the lazy load so that imageBytes is filled before it is written.
        this.toBytes();
        this.writeValues(stream);
        stream.writeByte((byte)this.blipType);

        // Format 7 is written without its first 14 bytes.
        if (this.getFormatCode() == 7)
        {
            stream.writeBytesRange(this.imageBytes, 14, this.imageBytes.length - 14);
        }
        else
        {
            stream.writeBytes(this.imageBytes);
        }
    }

    @Override
    public final byte[] toBytes() throws Exception
    {
        if (this.imageBytes == null && this.imageData != null)
        {
            this.imageBytes = this.imageData.read();
        }

        return this.imageBytes;
    }

    @Override
    public final int getLength()
    {
        return this.blipType;
    }

    public PictureBlip(app.core.ByteArrayKey key, byte[] data, int uid) throws Exception
    {
        super(key);
        this.blipType = uid;

        // The format is detected from the data itself and mapped to a code before the check below.
        this.setFormat(CharsetMapping.getCode(app.core.ImageFormats.detectFormat(data)));

        int f = this.getFormatCode();
        if (f == 5 || f == 6 || f == 7)
        {
            this.imageBytes = data;
        }
        else
        {
            throw new IllegalStateException("Not expected other image formats here.");
        }
    }
}

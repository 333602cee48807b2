package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Writes a picture as PCL XL image operators: the RGB colour space, BeginImage with the picture's
 * size in pixels (drawn at that size), one ReadImage carrying every row uncompressed, and
 * EndImage. Rows are three bytes per pixel, padded to a multiple of four bytes.
 */
public final class BulletStyle {
    /** Attribute ids of the PCL XL operators used here. */
    public static final byte COLOR_SPACE = 3;
    public static final byte COLOR_DEPTH = 98;
    public static final byte BLOCK_HEIGHT = 99;
    public static final byte COLOR_MAPPING = 100;
    public static final byte COMPRESS_MODE = 101;
    public static final byte DESTINATION_SIZE = 103;
    public static final byte SOURCE_HEIGHT = 107;
    public static final byte SOURCE_WIDTH = 108;
    public static final byte START_LINE = 109;
    /** Operators. */
    public static final byte SET_COLOR_SPACE = 0x6A;
    public static final byte BEGIN_IMAGE = (byte) 0xB0;
    public static final byte READ_IMAGE = (byte) 0xB1;
    public static final byte END_IMAGE = (byte) 0xB2;
    /** Enumerated values: eRGB, eDirectPixel, e8Bit, eNoCompression. */
    public static final byte RGB = 1;
    public static final byte DIRECT_PIXEL = 0;
    public static final byte BITS_8 = 2;
    public static final byte NO_COMPRESSION = 0;

    public final TextBodyProps2 encoder;

    public BulletStyle(TextBodyProps2 encoder) {
        this.encoder = encoder;
    }

    /** Data that does not decode as a picture throws IllegalArgumentException. */
    public final void write(DataNode contents) throws Exception {
        byte[] data = contents.getData();
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            throw new IllegalArgumentException("The image data could not be decoded.");
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int stride = (width * 3 + 3) & ~3;
        byte[] rows = new byte[stride * height];
        int[] line = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(line, 0, width, 0, y, width, 1);
            int pos = y * stride;
            for (int x = 0; x < width; x++) {
                int argb = line[x];
                // Transparent pixels are drawn on white, as the page under them.
                int alpha = argb >>> 24;
                rows[pos++] = (byte) blend((argb >> 16) & 0xFF, alpha);
                rows[pos++] = (byte) blend((argb >> 8) & 0xFF, alpha);
                rows[pos++] = (byte) blend(argb & 0xFF, alpha);
            }
        }
        bitmap.recycle();

        encoder.writeByteTagged(RGB);
        encoder.writeAttribute(COLOR_SPACE);
        encoder.writeRawByte(SET_COLOR_SPACE);

        encoder.writeByteTagged(DIRECT_PIXEL);
        encoder.writeAttribute(COLOR_MAPPING);
        encoder.writeByteTagged(BITS_8);
        encoder.writeAttribute(COLOR_DEPTH);
        encoder.writeShortTagged((short) width);
        encoder.writeAttribute(SOURCE_WIDTH);
        encoder.writeShortTagged((short) height);
        encoder.writeAttribute(SOURCE_HEIGHT);
        encoder.writeRectangle((short) width, (short) height);
        encoder.writeAttribute(DESTINATION_SIZE);
        encoder.writeRawByte(BEGIN_IMAGE);

        encoder.writeShortTagged((short) 0);
        encoder.writeAttribute(START_LINE);
        encoder.writeShortTagged((short) height);
        encoder.writeAttribute(BLOCK_HEIGHT);
        encoder.writeByteTagged(NO_COMPRESSION);
        encoder.writeAttribute(COMPRESS_MODE);
        encoder.writeRawByte(READ_IMAGE);
        encoder.writeByteArray(rows);

        encoder.writeRawByte(END_IMAGE);
    }

    /** A channel over white, by the pixel's alpha. */
    public static int blend(int channel, int alpha) {
        return (channel * alpha + 255 * (255 - alpha) + 127) / 255;
    }
}

/*
 * Turns eight bytes of row bits into an 8x8 two-colour bitmap, or into a single-colour fill when
 * every row is all set or all clear.
 */
package app.core;

/** Utility class for creating monochrome bitmap images. */
public final class MonoImageFactory {

    /** Creates an 8x8 pattern image from the bit rows, or a solid fill for a missing or uniform pattern. */
    public static GraphicsObject createImage(byte[] bits, Color2 foreground,
                                                       Color2 background) throws Exception {
        // Set bits draw background, so all bits set means every pixel is background and a plain
        // background fill is returned; null gives the same.
        if (bits == null || allBytesEqual(bits, (byte)0xFF)) {
            return new ValueHolder4(background);
        }

        // All bits clear means every pixel is foreground.
        if (allBytesEqual(bits, (byte)0)) {
            return new ValueHolder4(foreground);
        }

        byte[] bitmap = buildMonoImage(bits, foreground, background);
        return new ByteBlob(bitmap, 0);
    }

    public static byte[] buildMonoImage(byte[] bits, Color2 foreground,
                                                Color2 background) throws Exception {
        BitmapImage bitmapImage = new BitmapImage(8, 8);
        try {
            // bits must hold at least 8 rows; a shorter array throws
            // ArrayIndexOutOfBoundsException.
            for (int y = 0; y < 8; y++) {
                for (int x = 0; x < 8; x++) {
                    // Shift binds before &, so this tests bit 7-x of row y, most significant bit
                    // first: a row of 0x80 sets only x=0.
                    boolean bit = (bits[y] & 0xff & 128 >> x) > 0;
                    bitmapImage.setPixelColor(x, y, bit ? background : foreground);
                }
            }

            ByteBuffer2 buffer = new ByteBuffer2();
            bitmapImage.saveFormat(buffer, 6);
            return StreamUtils2.toByteArray(buffer);
        } finally {
            // Runs in finally, so the bitmap is cleared even when saving fails.
            bitmapImage.clear();
        }
    }

    public static boolean allBytesEqual(byte[] data, byte value) {
        for (int i = 0; i < data.length; i++) {
            if (data[i] != value) {
                return false;
            }
        }

        return true;
    }
}

package app.layout;

import app.core.BitmapImage;
import app.core.ByteBuffer2;
import app.core.Color2;
import app.core.Decoder;
import app.core.StreamUtils2;

/**
 * The grayscale colour mode (mode 1 of the render options): every colour becomes the gray of its
 * luminance, keeping its alpha, and every image is turned gray and returned as PNG.
 */
public final class ColorModeFilter implements Decoder {

    /**
     * Pure red (luminance 0.3) gives gray 77; alpha passes through unchanged.
     */
    @Override
    public final Color2 decode(Color2 color) {
        if (color == null) {
            return null;
        }
        int gray = Math.round(color.luminance() * 255.0F);
        return Color2.fromArgb(color.alpha(), gray, gray, gray);
    }

    @Override
    public final byte[] decodeBytes(byte[] data) throws Exception {
        if (data == null || data.length == 0) {
            return data;
        }
        final BitmapImage image = new BitmapImage(data);
        try {
            image.toGrayscale();
            final ByteBuffer2 png = new ByteBuffer2();
            try {
                // Format 6 is PNG, as ImageCompositor writes it.
                image.saveFormat(png, 6);
                return StreamUtils2.toByteArray(png);
            } finally {
                png.release();
            }
        } finally {
            image.close();
        }
    }
}

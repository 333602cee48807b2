package app.layout;

import app.core.BitmapImage;
import app.core.BitmapPixels;
import app.core.ByteBuffer2;
import app.core.StreamUtils2;

/**
 * Combines images pixel by pixel.
 */
public final class ImageCompositor {
    private ImageCompositor() {
    }

    /**
     * Scales the alpha of each image pixel by the mask pixel at the same position and returns the
     * result as PNG. With fromLuminance the mask's brightness is the factor, for masks without an
     * alpha channel such as JPEG; otherwise its alpha is. Image pixels outside the mask become
     * transparent. For example, an opaque pixel over a mask brightness of 128 gets alpha 128.
     */
    public static byte[] composeAlphaMask(byte[] image, byte[] mask, boolean fromLuminance) throws Exception {
        final BitmapImage target = new BitmapImage(image);
        try {
            final BitmapImage maskImage = new BitmapImage(mask);
            try {
                final int width = target.getWidth3();
                final int height = target.getHeight3();
                final int maskWidth = maskImage.getWidth3();
                final int maskHeight = maskImage.getHeight3();
                final BitmapPixels pixels = target.newRenderer();
                final BitmapPixels maskPixels = maskImage.newRenderer();
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        final int offset = y * width + x;
                        int factor = 0;
                        if (x < maskWidth && y < maskHeight) {
                            final int maskOffset = y * maskWidth + x;
                            factor = fromLuminance ? luminance(maskPixels, maskOffset) : (maskPixels.getAlpha(maskOffset) & 0xFF);
                        }
                        final int alpha = pixels.getAlpha(offset) & 0xFF;
                        pixels.setAlpha(offset, alpha * factor / 255);
                    }
                }
                pixels.copyToBitmap();
                final ByteBuffer2 png = new ByteBuffer2();
                try {
                    target.saveFormat(png, 6);
                    return StreamUtils2.toByteArray(png);
                } finally {
                    png.release();
                }
            } finally {
                maskImage.close();
            }
        } finally {
            target.close();
        }
    }

    /**
     * The brightness of a pixel, 0 to 255, weighting red, green and blue 0.299, 0.587 and 0.114.
     */
    public static int luminance(BitmapPixels pixels, int offset) {
        final int red = pixels.getRed(offset) & 0xFF;
        final int green = pixels.getGreen(offset) & 0xFF;
        final int blue = pixels.getBlue(offset) & 0xFF;
        return Math.min(255, Math.round(0.299f * red + 0.587f * green + 0.114f * blue));
    }
}

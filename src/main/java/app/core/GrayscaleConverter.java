package app.core;

import android.graphics.Bitmap;

/**
 * Turns a bitmap into shades of gray, keeping each pixel's alpha.
 */
public final class GrayscaleConverter {
    private GrayscaleConverter() {
    }

    /**
     * Returns a new ARGB_8888 bitmap whose pixels carry the luma of the source pixels
     * (0.299 red + 0.587 green + 0.114 blue) in all three channels.
     */
    public static Bitmap convert(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int argb = pixels[i];
            int r = argb >> 16 & 0xff;
            int g = argb >> 8 & 0xff;
            int b = argb & 0xff;
            int gray = (r * 299 + g * 587 + b * 114 + 500) / 1000;
            pixels[i] = argb & 0xff000000 | gray << 16 | gray << 8 | gray;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}

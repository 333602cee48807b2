package app.core;

import android.graphics.Bitmap;

/**
 * A copy of an ARGB_8888 bitmap's pixels as bytes, four per pixel in red, green, blue, alpha
 * order, rows following each other without padding.
 */
public final class ArgbPixels {
    public final int width;
    public final int height;
    public final byte[] pixels;

    public ArgbPixels(Bitmap bitmap) {
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        this.pixels = new byte[argb.length * 4];
        for (int i = 0, j = 0; i < argb.length; i++, j += 4) {
            int c = argb[i];
            pixels[j] = (byte) (c >> 16);
            pixels[j + 1] = (byte) (c >> 8);
            pixels[j + 2] = (byte) c;
            pixels[j + 3] = (byte) (c >>> 24);
        }
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    /** Bytes per row. */
    public final int getStride() {
        return width * 4;
    }

    public final byte[] getPixels() {
        return pixels;
    }
}

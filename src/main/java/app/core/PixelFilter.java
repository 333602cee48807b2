package app.core;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Turns a bitmap into black and white by error diffusion: each pixel's gray level is compared
 * with the threshold, set to black or white, and the difference is handed to apply, which spreads
 * it over the neighbours not yet visited.
 */
public abstract class PixelFilter
{
    public int[][] kernel;
    public int divisor;
    /**
     * Position and size of the gray buffer while filtering, for apply.
     */
    public int currentX;
    public int currentY;
    public int width;
    public int height;
    public int stride;
    /**
     * Gray levels below this unsigned value become black.
     */
    public byte threshold = (byte) 128;

    public final void setThreshold(byte threshold)
    {
        this.threshold = threshold;
    }

    /**
     * Spreads value, the rounding error of the pixel at offset, onto its neighbours in data.
     */
    public abstract void apply(int value, byte[] data, int offset);

    public final Bitmap filter(Bitmap source)
    {
        width = source.getWidth();
        height = source.getHeight();
        stride = width;
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] gray = new byte[width * height];
        for (int i = 0; i < pixels.length; i++)
        {
            int p = pixels[i];
            gray[i] = (byte) ((Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000);
        }
        int limit = threshold & 0xFF;
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                int offset = y * stride + x;
                int old = gray[offset] & 0xFF;
                int level = old < limit ? 0 : 255;
                gray[offset] = (byte) level;
                currentX = x;
                currentY = y;
                apply(old - level, gray, offset);
            }
        }
        for (int i = 0; i < pixels.length; i++)
        {
            pixels[i] = (gray[i] & 0xFF) == 0 ? Color.BLACK : Color.WHITE;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}

package app.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

/**
 * Bitmap helpers for the image codecs: pixel order conversion, orientation, and packing to one
 * bit per pixel.
 */
public final class SpellingSettings {

    /**
     * Marks an ARGB_8888 bitmap as carrying alpha, so its alpha channel is kept when drawn.
     */
    public static void setHasAlpha(Bitmap bitmap, boolean hasAlpha) {
        bitmap.setHasAlpha(hasAlpha);
    }

    /**
     * Converts a packed ARGB pixel into the ABGR order a premultiplied buffer holds: red and blue
     * swap places, alpha and green stay.
     */
    public static int convertPixel(int pixel) {
        return (pixel & 0xFF00FF00) | ((pixel >> 16) & 0xFF) | ((pixel & 0xFF) << 16);
    }

    /**
     * Turns the bitmap a quarter turn clockwise, as EXIF orientation 6 asks, when rotate is set.
     * The bitmap is returned unchanged otherwise.
     */
    public static Bitmap applyOrientation(Bitmap bitmap, boolean rotate) {
        if (!rotate || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(90.0f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * An ARGB_8888 version of the bitmap, so its pixels read as packed ARGB ints. A bitmap
     * already in that configuration is returned as is.
     */
    public static Bitmap toConvertedBitmap(Bitmap bitmap) {
        if (bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            return bitmap;
        }
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * Packs the bitmap to one bit per pixel, rows starting on a byte boundary and the leftmost
     * pixel in the highest bit. A set bit is a dark pixel (luminance below 128), or a light one
     * when invert is set. With dithered, the rounding error of each pixel is spread to its
     * neighbours (Floyd-Steinberg) instead of a plain threshold.
     */
    public static byte[] packBits(Bitmap bitmap, boolean dithered, boolean invert) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int rowBytes = (width + 7) / 8;
        byte[] result = new byte[rowBytes * height];
        int[] row = new int[width];
        float[] current = new float[width + 2];
        float[] next = new float[width + 2];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                current[x + 1] += luminance(row[x]);
            }
            for (int x = 0; x < width; x++) {
                float value = current[x + 1];
                boolean dark = value < 128.0f;
                if (dithered) {
                    float error = value - (dark ? 0.0f : 255.0f);
                    current[x + 2] += error * 7.0f / 16.0f;
                    next[x] += error * 3.0f / 16.0f;
                    next[x + 1] += error * 5.0f / 16.0f;
                    next[x + 2] += error / 16.0f;
                }
                if (dark != invert) {
                    result[y * rowBytes + (x >> 3)] |= (byte) (0x80 >> (x & 7));
                }
            }
            float[] swap = current;
            current = next;
            next = swap;
            java.util.Arrays.fill(next, 0.0f);
        }
        return result;
    }

    /**
     * Luminance of an ARGB pixel, composited on white so transparent pixels count as light.
     */
    public static float luminance(int pixel) {
        float alpha = Color.alpha(pixel) / 255.0f;
        float lum = 0.299f * Color.red(pixel) + 0.587f * Color.green(pixel) + 0.114f * Color.blue(pixel);
        return lum * alpha + 255.0f * (1.0f - alpha);
    }
}

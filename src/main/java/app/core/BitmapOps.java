package app.core;

import android.graphics.Bitmap;

/** Pixel operations on bitmaps: copying regions, filling from raw data, splitting colour and alpha. */
public final class BitmapOps {
    private BitmapOps() {
    }

    /** Raw pixel formats: 24 bits BGR, 32 bits BGRA, 32 bits BGRA with premultiplied colour. */
    public static final int FORMAT_24_RGB = 137224;
    public static final int FORMAT_32_ARGB = 2498570;
    public static final int FORMAT_32_PARGB = 925707;

    /** A 1 x 1 fully transparent bitmap. */
    public static Bitmap createEmpty() {
        return BlankBitmap.create();
    }

    /**
     * Copies the pixels of the source rectangle into the target rectangle, replacing what was
     * there; a target of another size is filled by nearest-neighbour scaling. Parts outside
     * either bitmap are skipped.
     */
    public static void copyRect(Bitmap source, Rectangle sourceRect, Bitmap target, Rectangle targetRect) {
        int width = targetRect.getWidth();
        int height = targetRect.getHeight();
        if (width <= 0 || height <= 0 || sourceRect.getWidth() <= 0 || sourceRect.getHeight() <= 0) {
            return;
        }
        for (int y = 0; y < height; y++) {
            int ty = targetRect.getY() + y;
            int sy = sourceRect.getY() + (int) ((long) y * sourceRect.getHeight() / height);
            if (ty < 0 || ty >= target.getHeight() || sy < 0 || sy >= source.getHeight()) {
                continue;
            }
            for (int x = 0; x < width; x++) {
                int tx = targetRect.getX() + x;
                int sx = sourceRect.getX() + (int) ((long) x * sourceRect.getWidth() / width);
                if (tx < 0 || tx >= target.getWidth() || sx < 0 || sx >= source.getWidth()) {
                    continue;
                }
                target.setPixel(tx, ty, source.getPixel(sx, sy));
            }
        }
    }

    /**
     * Fills the bitmap from raw rows in the given format. Rows are padded to a multiple of 4
     * bytes and hold blue, green, red (and alpha) per pixel, top row first.
     */
    public static void fillPixels(Bitmap bitmap, byte[] data, int format) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int bytesPerPixel = format == FORMAT_24_RGB ? 3 : 4;
        int stride = (width * bytesPerPixel + 3) & ~3;
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            int p = y * stride;
            for (int x = 0; x < width; x++, p += bytesPerPixel) {
                int b = data[p] & 0xFF;
                int g = data[p + 1] & 0xFF;
                int r = data[p + 2] & 0xFF;
                int a = bytesPerPixel == 4 ? data[p + 3] & 0xFF : 255;
                if (format == FORMAT_32_PARGB && a != 0 && a != 255) {
                    r = Math.min(255, r * 255 / a);
                    g = Math.min(255, g * 255 / a);
                    b = Math.min(255, b * 255 / a);
                }
                row[x] = a << 24 | r << 16 | g << 8 | b;
            }
            bitmap.setPixels(row, 0, width, 0, y, width, 1);
        }
    }

    /**
     * The pixels as 8-bit RGB data (colour space 0) with a separate alpha byte per pixel; the
     * result is marked changed when any pixel is not fully opaque. With alphaOnly the colour data
     * is left out.
     */
    public static ImageData2 encode(Bitmap bitmap, boolean alphaOnly) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] rgb = alphaOnly ? null : new byte[pixels.length * 3];
        byte[] alpha = new byte[pixels.length];
        boolean translucent = false;
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            int a = pixel >>> 24;
            alpha[i] = (byte) a;
            translucent |= a != 255;
            if (rgb != null) {
                rgb[i * 3] = (byte) (pixel >> 16);
                rgb[i * 3 + 1] = (byte) (pixel >> 8);
                rgb[i * 3 + 2] = (byte) pixel;
            }
        }
        return new ImageData2(rgb, alpha, translucent, 0, 8);
    }
}

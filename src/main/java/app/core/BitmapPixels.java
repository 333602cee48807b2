package app.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;

import java.nio.IntBuffer;

/**
 * Utility class used to isolate Bitmap implementation details.
 *
 */
public final class BitmapPixels {
    /** Bitmap from which pixels are extracted. */
    public final Bitmap bitmap;
    /** Boolean flag set when the pixels have a premultiplied alpha component. */
    public final boolean premultiplied;
    /** Array of pixels copied from the bitmap. */
    public final int[] pixels;

    /**
     * Initializes a new instance of the {@link BitmapPixels} class.
     *
     * @param bitmap A bitmap instance from which pixels will be loaded.
     */
    public BitmapPixels(Bitmap bitmap) {
        this.bitmap = bitmap;
        // This must run before premultiplied is computed, because below API 17 that flag is taken
        // from hasAlpha.
        if (bitmap.getConfig() == Bitmap.Config.ARGB_8888 && !bitmap.hasAlpha()) {
            SpellingSettings.setHasAlpha(bitmap, true);
        }

        premultiplied = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? bitmap.isPremultiplied() : bitmap.hasAlpha();
        // The buffer holds one int per pixel. copyPixelsToBuffer copies the bitmap's raw memory,
        // so each int holds the native channel layout rather than a Color int.
        IntBuffer buffer = IntBuffer.allocate(bitmap.getWidth() * bitmap.getHeight());
        bitmap.copyPixelsToBuffer(buffer);

        // array() is the buffer's backing store, so edits to pixels reach the bitmap only through
        // copyToBitmap.
        pixels = buffer.array();
    }

    /**
     * Returns the alpha component of the pixel at the specified offset.
     *
     * @param offset The offset of the pixel inside the pixels array to read.
     * @return A byte value representing the alpha component of the pixel.
     */
    public byte getAlpha(int offset) {
        int pixel = pixels[offset];
        if (premultiplied) {
            // In premultiplied mode, channels come from the raw layout: alpha from bits 24-31,
            // blue 16-23, green 8-15 and red 0-7. The Color helpers used otherwise take red from
            // 16-23 and blue from 0-7.
            return (byte) ((pixel >> 24) & 0xff);
        }
        return (byte) Color.alpha(pixel);
    }

    /**
     * Updates the alpha component of the pixel at the specified offset.
     *
     * @param offset The offset of the pixel inside the pixels array to modify.
     * @param value  A byte value containing a new alpha component.
     */
    public void setAlpha(int offset, int value) {
        // This re-reads red, green and blue and rewrites the whole pixel. The getters return
        // signed bytes and setArgb masks them, so a red of (byte) -1 comes back as 0xff.
        setArgb(offset, value, getRed(offset), getGreen(offset), getBlue(offset));
    }

    /**
     * Returns the total number of pixels in the array.
     *
     * @return A number of pixels in the array.
     */
    public int getPixelCount() {
        return pixels.length;
    }

    /**
     * Returns the red component of the pixel at the specified offset.
     *
     * @param offset The offset of the pixel inside the pixels array to read.
     * @return A byte value representing the red component of the pixel.
     */
    public byte getRed(int offset) {
        int pixel = pixels[offset];
        if (premultiplied) {
            return (byte) ((pixel >> 0) & 0xff);
        } else {
            return (byte) Color.red(pixel);
        }
    }

    /**
     * Returns the blue component of the pixel at the specified offset.
     *
     * @param offset The offset of the pixel inside the pixels array to read.
     * @return A byte value representing the blue component of the pixel.
     */
    public byte getBlue(int offset) {
        int pixel = pixels[offset];
        if (premultiplied) {
            return (byte) ((pixel >> 16) & 0xff);
        } else {
            return (byte) Color.blue(pixel);
        }
    }

    /**
     * Returns the green component of the pixel at the specified offset.
     *
     * @param offset The offset of the pixel inside the pixels array to read.
     * @return A byte value representing the green component of the pixel.
     */
    public byte getGreen(int offset) {
        int pixel = pixels[offset];
        if (premultiplied) {
            return (byte) ((pixel >> 8) & 0xff);
        } else {
            return (byte) Color.green(pixel);
        }
    }

    /**
     * Updates a pixel of the array with new color values.
     *
     * @param offset A zero-based offset indicating the pixel to modify.
     * @param alpha  A byte value containing new alpha component.
     * @param red    A byte value containing new red component.
     * @param green  A byte value containing new green component.
     * @param blue   A byte value containing new blue component.
     */
    public void setArgb(int offset, int alpha, int red, int green, int blue) {
        // For example, alpha 0x80, red 0x10, green 0x20 and blue 0x30 give 0x80102030. Alpha is
        // not masked, but the shift keeps only its low 8 bits.
        int pixel =
                (alpha << 24) |
                        ((red & 0xff) << 16) |
                        ((green & 0xff) << 8) |
                        (blue & 0xff);

        // In premultiplied mode the pixel passes through SpellingSettings.convertPixel before
        // storing, since this mode's getters read a different channel order from the one built
        // above.
        if (premultiplied) {
            pixel = SpellingSettings.convertPixel(pixel);
        }

        pixels[offset] = pixel;
    }

    /**
     * Writes the content of the pixels array to the bitmap object.
     */
    public void copyToBitmap() {
        IntBuffer buffer = IntBuffer.wrap(this.pixels);
        bitmap.copyPixelsFromBuffer(buffer);
    }
}

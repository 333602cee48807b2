package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.nio.IntBuffer;

/**
 * Bitmap scaling helpers.
 */
public final class ImageScaler {
    /**
     * Scales the bitmap by drawing it onto a canvas of the new size.
     *
     * @param source the bitmap to scale
     * @param newWidth target width
     * @param newHeight target height
     * @return a new bitmap of the target size
     */
    public static Bitmap stretch(Bitmap source, int newWidth, int newHeight) {
        Bitmap sourceData = source;
        Bitmap data = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
        Canvas cv = new Canvas(data);
        Rect dstRect = new Rect(0, 0, newWidth, newHeight);
        // A null source rectangle draws the whole bitmap, scaled to fill dstRect.
        cv.drawBitmap(sourceData, null, dstRect, GraphicsRenderer.defaultPaint);
        return data;
    }

    /**
     * Downscales an ARGB_8888 bitmap by averaging, for each target pixel, the
     * source pixels it covers, weighted by the covered area.
     */
    public static Bitmap downscale(Bitmap source, int newWidth, int newHeight) throws Exception {
        int width = source.getWidth(), height = source.getHeight();
        int pixels[];
        PixelSource pixelSrc;
        // BufferPixelSource reads one int per pixel, which only matches a 4-byte format. scale()
        // catches this exception and falls back to stretch.
        if (source.getConfig() != Bitmap.Config.ARGB_8888) {
            throw new UnsupportedOperationException("PixelExtractor for config '" + source.getConfig() + " is not implemented yet.");
        }
        pixelSrc = new BufferPixelSource(source);

        pixels = new int[newWidth*newHeight];
        float scaleWidth  = ((float)width)/newWidth;
        float scaleHeight = ((float)height)/newHeight;
        // Source pixels per target pixel, used to divide the weights so they sum to 1. Example:
        // 100×100 to 40×40 gives a 2.5 step per axis and scale = 6.25.
        float scale = ((float)(width*height))/(newWidth*newHeight);
        for (int oy = 0; oy < newHeight; ++oy) {
            float imgStartY = oy * scaleHeight;
            float imgEndY = imgStartY + scaleHeight;

            // Clamps float rounding at the last row so it does not step past the source edge.
            if (imgEndY > height) {
                imgEndY = height;
            }
            int rowStart = oy * newWidth;
            for (int ox = 0; ox < newWidth; ++ox) {
                float imgStartX = ox * scaleWidth;
                float imgEndX = imgStartX + scaleWidth;

                if (imgEndX > width) {
                    imgEndX = width;
                }
                /* Calculate the pixel by iterating across and down the source
                 * area between start and end, weighting each source pixel by
                 * how much of it the target pixel covers.
                 */

                pixels[rowStart + ox] = averagePixel(pixelSrc, imgStartX, imgStartY, imgEndX, imgEndY, scale);
            }
        }
        /** Convert the pixels back to an image **/
        Bitmap data = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        // The pixels go in and out through the same raw buffer copy, so the byte layout matches.
        // Each byte lane is averaged separately, so the result does not depend on which channel a
        // lane holds.
        IntBuffer buf = IntBuffer.wrap(pixels);
        data.copyPixelsFromBuffer(buf);
        return data;
    }

    public static int averagePixel(PixelSource srcPixels, float ax, float ay, float bx, float by, float scale) {
        float r = 0, g = 0, b = 0, a = 0;

        float nextY;
        // Each slice stops at the next whole row. Example: y from 2.5 to 5.0 gives slices of 0.5,
        // 1 and 1.
        for (float y = ay; y < by; y = nextY) {
            int iy = (int) y;
            nextY = iy + 1;
            if (!(nextY <= by)) {
                nextY = by;
            }
            // Covered area divided by scale. With scale 6.25, a full 2.5×2.5 block adds up to a
            // total weight of 1.
            float fractionY = (nextY - y) / scale;

            float nextX;
            for (float x = ax; x < bx; x = nextX) {
                int ix = (int) x;
                nextX = ix + 1;
                if (!(nextX <= bx)) {
                    nextX = bx;
                }
                float scaleNew = (nextX - x) * fractionY;
                int i = srcPixels.pixelAt(ix, iy);
                a+=((i >>> 24) & 0xFF) * scaleNew;
                r+=((i >>> 16) & 0xFF) * scaleNew;
                g+=((i >>> 8) & 0xFF) * scaleNew;
                b+=(i & 0xFF) * scaleNew;
            }
        }

        // The sums are never negative, so only the upper limit needs clamping.
        return (clampToByte(a) << 24) | (clampToByte(r) << 16) | (clampToByte(g) << 8) | clampToByte(b);
    }

    /**
     * Resizes the bitmap: stretch when enlarging in both directions, otherwise
     * downscale, falling back to stretch if downscaling fails.
     *
     * @param data the bitmap to scale
     * @param reqWidth target width, sign ignored
     * @param reqHeight target height, sign ignored
     * @return the scaled bitmap, or the input if no scaling is needed
     */
    public static Bitmap scale(Bitmap data, int reqWidth, int reqHeight) {
        int reqWidthAbs = Math.abs(reqWidth), reqHeightAbs = Math.abs(reqHeight);
        // A zero target size in either direction returns the input unchanged.
        if (reqWidthAbs == 0 || reqHeightAbs == 0) {
            return data;
        }
        int width = data.getWidth(), height = data.getHeight();
        if (width != reqWidthAbs || height != reqHeightAbs) {
            float xFactor = reqWidthAbs / (float) width;
            float yFactor = reqHeightAbs / (float) height;
            // Stretches only when both sides grow. If one side grows and the other shrinks, the
            // call goes to downscale, which handles steps below 1.
            if (xFactor > 1F && yFactor > 1F) {
                data = stretch(data, reqWidthAbs, reqHeightAbs);
            } else {
                try {
                    data = downscale(data, reqWidthAbs, reqHeightAbs);
                } catch (Exception e) {
                    data = stretch(data, reqWidthAbs, reqHeightAbs);
                }
            }
        }
        return data;
    }

    public static final class BufferPixelSource implements PixelSource {
        public final int[] pixels;
        public final int width;

        public BufferPixelSource(Bitmap bmp) {
            // One int per pixel, and the buffer's backing array becomes the pixel store.
            IntBuffer buf = IntBuffer.allocate(bmp.getWidth() * bmp.getHeight());
            bmp.copyPixelsToBuffer(buf);
            this.pixels = buf.array();
            this.width = bmp.getWidth();
        }

        @Override
        public final int pixelAt(int x, int y) {
            // Row-major index. x and y must lie inside the bitmap.
            return pixels[y * width + x];
        }
    }

    public interface PixelSource {
        int pixelAt(int x, int y);
    }

    public static int clampToByte(float value) {
        // Rounds to the nearest integer and caps at 255.
        return Math.min(Math.round(value), 255);
    }
}

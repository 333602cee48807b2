package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;

/**
 * Applies colour effects to an encoded picture: the filters gather their colour matrices, colour
 * key and alpha in colorFilter() and the blur, grow and fade settings here; flush runs them over
 * the decoded pixels in that order and encodes the result as PNG, which toByteArray then returns.
 * Until flush runs, toByteArray returns the input.
 */
public final class ByteEncoder implements Closeable {
    public final byte[] source;
    public ColorFilterChain colorFilter;
    public Bitmap bitmap;
    public byte[] result;

    public ByteEncoder(byte[] source) {
        if (source == null) {
            throw new IllegalArgumentException("source");
        }
        this.source = source;
    }

    /**
     * Works on a copy of the image's pixels, so closing the encoder leaves the image alone. With
     * no encoded input, toByteArray encodes the pixels as they stand.
     */
    public ByteEncoder(BitmapImage image) {
        if (image == null) {
            throw new IllegalArgumentException("image");
        }
        this.source = null;
        this.bitmap = image.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
    }

    /** Pixels matching the colour key take this colour; null makes them transparent. */
    public Color2 keyReplacement;
    /** Blur radius in pixels; 0 for none. */
    public int blurRadius;
    public boolean blurGrows;
    public Color2 blurBackground;
    /** Pixels the shape grows by on every side; 0 for none. */
    public int growWidth;
    /** Alpha (0..255) the picture fades from at the top to at the bottom; -1 for no fade. */
    public int fadeTop = -1;
    public int fadeBottom = -1;

    /**
     * The colour the pixels inside the colour key take (a colour change from the key colour to
     * this one); without it they become transparent.
     */
    public final void setColor(Color2 color) {
        this.keyReplacement = color;
    }

    /**
     * Blurs the picture over radius pixels. Samples beyond the picture's edges take the
     * background colour; with grows unset the blurred picture keeps its own alpha, so the blur
     * does not spread past its outline.
     */
    public final void setStroke(int radius, boolean grows, Color2 background) {
        this.blurRadius = Math.max(0, radius);
        this.blurGrows = grows;
        this.blurBackground = background;
    }

    /** Grows the shape by width pixels on every side, each pixel taking the strongest neighbour. */
    public final void setWidth(int width) {
        this.growWidth = Math.max(0, width);
    }

    /**
     * Fades the picture from top to bottom: the top row keeps topAlpha/255 of its alpha, the
     * bottom row bottomAlpha/255, and the rows between a share in proportion.
     */
    public final void setDimensions(int topAlpha, int bottomAlpha) {
        this.fadeTop = topAlpha;
        this.fadeBottom = bottomAlpha;
    }

    /** The effects to apply; created empty (identity matrix, no key, no alpha) on first use. */
    public final ColorFilterChain colorFilter() {
        if (colorFilter == null) {
            colorFilter = new ColorFilterChain();
        }
        return colorFilter;
    }

    /**
     * Decodes the picture, applies the gathered effects and encodes the result. Data that does
     * not decode as a picture throws IllegalArgumentException.
     */
    public final void flush() {
        decode();
        if (colorFilter != null) {
            ColorRange key = colorFilter.getParent();
            if (key != null && keyReplacement != null) {
                // The key is taken out of the chain so the matched pixels get the colour
                // instead of becoming transparent.
                colorFilter.setParent(null);
                bitmap = BitmapTransforms.applyColorFilter(bitmap, colorFilter);
                replaceKey(key, keyReplacement);
            } else {
                bitmap = BitmapTransforms.applyColorFilter(bitmap, colorFilter);
            }
            colorFilter = null;
        }
        if (blurRadius > 0) {
            blur();
            blurRadius = 0;
        }
        if (growWidth > 0) {
            grow();
            growWidth = 0;
        }
        if (fadeTop >= 0 && fadeBottom >= 0) {
            fade();
            fadeTop = -1;
            fadeBottom = -1;
        }
        encode();
    }

    /**
     * Fills the transparent border around the picture (the padding of radius pixels the effects
     * add on every side) with its soft shadow: every pixel takes at least the alpha of the
     * picture's silhouette blurred over radius, black where the pixel was empty. The result is
     * then encoded.
     */
    public final void encodeWithPadding(int radius) {
        decode();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] alpha = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            alpha[i] = pixels[i] >>> 24;
        }
        int[] soft = boxBlur(alpha, width, height, Math.max(0, radius), 0);
        for (int i = 0; i < pixels.length; i++) {
            if (soft[i] > alpha[i]) {
                int rgb = alpha[i] == 0 ? 0 : pixels[i] & 0xFFFFFF;
                pixels[i] = (soft[i] << 24) | rgb;
            }
        }
        setPixels(pixels, width, height);
        encode();
    }

    public final byte[] toByteArray() {
        if (result == null && source == null) {
            encode();
        }
        return result != null ? result : source;
    }

    private void decode() {
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeByteArray(source, 0, source.length);
            if (bitmap == null) {
                throw new IllegalArgumentException("The data is not a picture.");
            }
        }
    }

    private void encode() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        result = out.toByteArray();
    }

    private void setPixels(int[] pixels, int width, int height) {
        Bitmap target = bitmap.isMutable() && bitmap.getConfig() == Bitmap.Config.ARGB_8888
                ? bitmap : Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        target.setPixels(pixels, 0, width, 0, 0, width, height);
        bitmap = target;
    }

    private void replaceKey(ColorRange key, Color2 replacement) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int argb = replacement.getArgb();
        for (int i = 0; i < pixels.length; i++) {
            if (key.containsRgb((pixels[i] >> 16) & 0xFF, (pixels[i] >> 8) & 0xFF, pixels[i] & 0xFF)) {
                pixels[i] = argb;
            }
        }
        setPixels(pixels, width, height);
    }

    private void blur() {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int outside = blurBackground == null ? 0 : blurBackground.getArgb();
        int[][] channels = new int[4][pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            for (int c = 0; c < 4; c++) {
                channels[c][i] = (pixels[i] >>> (24 - 8 * c)) & 0xFF;
            }
        }
        int[][] blurred = new int[4][];
        for (int c = 0; c < 4; c++) {
            blurred[c] = boxBlur(channels[c], width, height, blurRadius, (outside >>> (24 - 8 * c)) & 0xFF);
        }
        for (int i = 0; i < pixels.length; i++) {
            int a = blurGrows ? blurred[0][i] : channels[0][i];
            pixels[i] = (a << 24) | (blurred[1][i] << 16) | (blurred[2][i] << 8) | blurred[3][i];
        }
        setPixels(pixels, width, height);
    }

    /** Averages each value over the (2 radius + 1) square around it; outside values count as edge. */
    private static int[] boxBlur(int[] values, int width, int height, int radius, int edge) {
        if (radius == 0) {
            return values.clone();
        }
        int span = 2 * radius + 1;
        int[] rows = new int[values.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int sum = 0;
                for (int k = -radius; k <= radius; k++) {
                    int xx = x + k;
                    sum += xx < 0 || xx >= width ? edge : values[y * width + xx];
                }
                rows[y * width + x] = sum / span;
            }
        }
        int[] out = new int[values.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int sum = 0;
                for (int k = -radius; k <= radius; k++) {
                    int yy = y + k;
                    sum += yy < 0 || yy >= height ? edge : rows[yy * width + x];
                }
                out[y * width + x] = sum / span;
            }
        }
        return out;
    }

    private void grow() {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] rows = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int best = pixels[y * width + x];
                for (int k = Math.max(0, x - growWidth); k <= Math.min(width - 1, x + growWidth); k++) {
                    int candidate = pixels[y * width + k];
                    if ((candidate >>> 24) > (best >>> 24)) {
                        best = candidate;
                    }
                }
                rows[y * width + x] = best;
            }
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int best = rows[y * width + x];
                for (int k = Math.max(0, y - growWidth); k <= Math.min(height - 1, y + growWidth); k++) {
                    int candidate = rows[k * width + x];
                    if ((candidate >>> 24) > (best >>> 24)) {
                        best = candidate;
                    }
                }
                pixels[y * width + x] = best;
            }
        }
        setPixels(pixels, width, height);
    }

    private void fade() {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            float t = height > 1 ? y / (float) (height - 1) : 0f;
            float factor = (fadeTop + (fadeBottom - fadeTop) * t) / 255f;
            factor = Math.max(0f, Math.min(1f, factor));
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                int a = Math.round((pixels[i] >>> 24) * factor);
                pixels[i] = (a << 24) | (pixels[i] & 0xFFFFFF);
            }
        }
        setPixels(pixels, width, height);
    }

    @Override
    public final void close() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}

package app.core;

import android.graphics.Bitmap;

/**
 * The brightness, contrast and gamma a rendered image is adjusted by before it is saved.
 * Brightness and contrast are fractions from 0 to 1 where 0.5 leaves the image alone; gamma 1
 * leaves it alone, above 1 lightens the mid tones and below 1 darkens them.
 */
public final class ImageAdjustment {
    public final float brightness;
    public final float contrast;
    public final float gamma;

    public ImageAdjustment(float brightness, float contrast, float gamma) {
        this.brightness = brightness;
        this.contrast = contrast;
        this.gamma = gamma;
    }

    public final boolean isIdentity() {
        return brightness == 0.5f && contrast == 0.5f && (gamma == 1f || gamma <= 0f);
    }

    /** The adjusted copy of the bitmap; the bitmap itself when nothing changes. */
    public final Bitmap apply(Bitmap bitmap) {
        if (isIdentity()) {
            return bitmap;
        }
        Bitmap result = bitmap;
        if (brightness != 0.5f || contrast != 0.5f) {
            ColorFilterChain chain = new ColorFilterChain();
            chain.concatColorMatrix(Compression.createOffset((brightness - 0.5f) * 2f, (contrast - 0.5f) * 2f));
            result = BitmapTransforms.applyColorFilter(result, chain);
        }
        if (gamma > 0f && gamma != 1f) {
            int[] table = new int[256];
            for (int i = 0; i < 256; i++) {
                table[i] = Math.round((float) Math.pow(i / 255.0, 1.0 / gamma) * 255f);
            }
            int width = result.getWidth();
            int height = result.getHeight();
            int[] pixels = new int[width * height];
            result.getPixels(pixels, 0, width, 0, 0, width, height);
            for (int i = 0; i < pixels.length; i++) {
                int argb = pixels[i];
                pixels[i] = (argb & 0xFF000000) | table[(argb >>> 16) & 0xFF] << 16
                        | table[(argb >>> 8) & 0xFF] << 8 | table[argb & 0xFF];
            }
            Bitmap adjusted = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            adjusted.setPixels(pixels, 0, width, 0, 0, width, height);
            result = adjusted;
        }
        return result;
    }
}

package app.core;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Whole-bitmap operations: colour effects, brush transforms, quarter-turn rotations and flips.
 * Each returns a new bitmap and leaves its argument untouched.
 */
public final class BitmapTransforms {
    private BitmapTransforms() {
    }

    /**
     * Runs every pixel through the chain: the colour matrix first, then pixels inside the
     * chain's colour key become fully transparent, then a chain alpha in 0..1 scales the alpha.
     */
    public static Bitmap applyColorFilter(Bitmap bitmap, ColorFilterChain chain) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        ColorMatrix matrix = chain.getColorMatrix();
        boolean identity = matrix.isIdentity();
        ColorRange key = chain.getParent();
        float alpha = chain.getAlpha();
        boolean scaleAlpha = alpha >= 0f && alpha < 1f;
        for (int i = 0; i < pixels.length; i++) {
            Color2 color = new Color2(pixels[i]);
            if (!identity) {
                color = ColorMatrix.transform(color, matrix);
            }
            if (key != null && key.contains(color)) {
                pixels[i] = 0;
                continue;
            }
            int argb = color.getArgb();
            if (scaleAlpha) {
                int a = Math.round(((argb >>> 24) & 0xFF) * alpha);
                argb = (a << 24) | (argb & 0xFFFFFF);
            }
            pixels[i] = argb;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Draws the bitmap through the brush transform. A null or identity transform gives a copy;
     * translation is dropped, since a brush tile starts at its own origin.
     */
    public static Bitmap transformBrush(AffineTransform transform, Bitmap bitmap) {
        if (AffineTransform.isNullOrIdentity(transform)) {
            return bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        float[] e = transform.getElements();
        Matrix matrix = new Matrix();
        matrix.setValues(new float[] { e[0], e[2], 0f, e[1], e[3], 0f, 0f, 0f, 1f });
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Turns the bitmap clockwise by the rotation code: 0 none, 1 a quarter turn, 2 a half turn,
     * 3 three quarters.
     */
    public static Bitmap rotate(Bitmap bitmap, int rotation) {
        int turns = ((rotation % 4) + 4) % 4;
        if (turns == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(90f * turns);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Mirrors the bitmap left to right when flipX is set, top to bottom when flipY is set. */
    public static Bitmap flip(Bitmap bitmap, boolean flipX, boolean flipY) {
        if (!flipX && !flipY) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(flipX ? -1f : 1f, flipY ? -1f : 1f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}

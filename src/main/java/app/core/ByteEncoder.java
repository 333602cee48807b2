package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;

/**
 * Applies colour effects to an encoded picture: the filters gather their colour matrices, colour
 * key and alpha in colorFilter(), flush runs them over the decoded pixels and encodes the result
 * as PNG, which toByteArray then returns. Until flush runs, toByteArray returns the input.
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
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeByteArray(source, 0, source.length);
            if (bitmap == null) {
                throw new IllegalArgumentException("The data is not a picture.");
            }
        }
        if (colorFilter != null) {
            bitmap = BitmapTransforms.applyColorFilter(bitmap, colorFilter);
            colorFilter = null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        result = out.toByteArray();
    }

    public final byte[] toByteArray() {
        return result != null ? result : source;
    }

    @Override
    public final void close() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}

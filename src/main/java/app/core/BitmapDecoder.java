package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes a picture in one of the formats the platform reads itself (PNG, JPEG, BMP, WebP, GIF)
 * from the stream, starting at its current position.
 */
public final class BitmapDecoder {
    public final OutputPosition stream;
    /** The format code the caller detected, named in the error when decoding fails. */
    public final Integer imageFormat;

    public BitmapDecoder(OutputPosition stream, Integer imageFormat) {
        this.stream = stream;
        this.imageFormat = imageFormat;
    }

    public final Bitmap decode() throws Exception {
        Bitmap bitmap = BitmapFactory.decodeStream(new FontInputStream(stream));
        if (bitmap == null) {
            throw new IllegalStateException("The image could not be decoded. FileFormat=" + imageFormat);
        }
        return bitmap;
    }
}

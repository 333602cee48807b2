package app.core;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Reads the image objects of an EMF+ record stream: a version, the image type, then either a
 * bitmap (its size, stride and pixel format, then raw pixels or a compressed image file that
 * runs to the end of the object) or an embedded metafile (its type and data size, then the
 * data).
 */
public final class ImageReader {
    public final FontDataReader reader;
    public final LayoutEngine context;

    public ImageReader(FontDataReader reader, LayoutEngine context) {
        this.reader = reader;
        this.context = context;
    }

    /**
     * Reads the image object at the current position; end is where the object's data ends.
     * Compressed bitmaps keep their file bytes, raw ones are converted to PNG.
     */
    public final LazyFontSource read(long end) throws Exception {
        reader.readInt();
        int type = reader.readInt();
        switch (type) {
            case 1: {
                int width = reader.readInt();
                int height = reader.readInt();
                reader.readInt();
                int pixelFormat = reader.readInt();
                int bitmapType = reader.readInt();
                int size = (int) (end - reader.getStream().getPosition());
                byte[] data = reader.readBytes(Math.max(size, 0));
                if (bitmapType == 1) {
                    return new ByteBlockSource(data);
                }
                Bitmap bitmap = Bitmap.createBitmap(width, height, BitmapConfigs.toBitmapConfig(pixelFormat));
                BitmapOps.fillPixels(bitmap, data, pixelFormat);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
                return new ByteBlockSource(png.toByteArray());
            }
            case 2: {
                reader.readInt();
                int size = reader.readInt();
                return new TypeMetafileFont(reader.readBytes(size), context);
            }
            default:
                throw new IllegalArgumentException("Unknown EMF+ image type " + type);
        }
    }
}

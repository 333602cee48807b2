package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The image reader of the chain that hands the whole stream to the platform's decoder
 * (BitmapFactory), for formats the library's own readers don't take. The stream's position is
 * restored afterwards.
 */
public final class LineBreakReader extends ChainedImageReader {

    /** The decoded image, or null when the platform can't decode the data. */
    @Override
    public final Bitmap decode(OutputPosition in, BlockBuilder.Options options) throws Exception {
        long position = in.getPosition();
        try {
            byte[] data = new byte[(int) in.getLength()];
            in.writeLong(0L);
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n <= 0) {
                    break;
                }
                read += n;
            }
            return BitmapFactory.decodeByteArray(data, 0, read);
        } finally {
            in.writeLong(position);
        }
    }
}

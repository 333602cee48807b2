/*
 * Abstract base for frame decoders: subclasses implement decodeFrame into an int array, two
 * collaborators are attached through setters, and encodeBitmap returns 0 unless it is overridden.
 */
package app.core;

import android.graphics.Bitmap;

public abstract class ImageCodec {

    public TiffDirectory frameHandler;
    public TiffEntryWriter statusListener;

    public final void setStatusListener(TiffEntryWriter listener) {
        statusListener = listener;
    }

    public void setFrameHandler(TiffDirectory handler) {
        frameHandler = handler;
    }

    public abstract int decodeFrame(byte[] input, int offset, int length, int bufferSize, int[] output, int outputOffset) throws Exception;

    public int encodeBitmap(Bitmap bitmap) throws Exception {
        return 0;
    }
}

/*
 * An ImageCodec whose decodeFrame always throws UnsupportedOperationException, so no frame can be
 * decoded through it.
 */
package app.core;

import java.io.IOException;

public final class UnsupportedDecoder extends ImageCodec
    {
    @Override
    public final int decodeFrame(byte[] pixels, int frameIdx, int width, int stride, int[] data, int off) throws IOException
        {
        throw new UnsupportedOperationException();
        }
    }

/*
 * An ImageCodec whose decodeFrame always throws UnsupportedOperationException, so it decodes no
 * frame.
 */
package app.core;

import java.io.IOException;

public final class NullDecoder
extends ImageCodec {
    @Override
    public final int decodeFrame(byte[] data, int offset, int length, int paletteRef, int[] destination, int limit) throws IOException {
        throw new UnsupportedOperationException();
    }
}

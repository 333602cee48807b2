/*
 * Sums the bits of all samples into a pixel size, deflates the frame's rows at the default level,
 * streams the result to statusListener in chunks of up to 8192 bytes and returns the total
 * written; rows are repacked only when the stride carries padding.
 */
package app.core;

import java.util.zip.Deflater;

/**
 * Compresses TIFF strips with zlib (compression 8): the packed rows, without the padding between
 * them, are deflated and written to the status listener in one piece.
 */
public final class DeflateEncoder extends ImageCodec {
    @Override
    public final int decodeFrame(byte[] data, int offset, int width, int height, int[] bitsPerSample, int rowStride) throws Exception {
        int bitsPerPixel = 0;
        for (int bits : bitsPerSample) {
            bitsPerPixel += bits;
        }
        // Rows round up to whole bytes: three 8-bit samples at width 10 give 240 bits, so 30
        // bytes; one 1-bit sample at width 10 gives (10 + 7) / 8 = 2.
        int rowSize = (bitsPerPixel * width + 7) / 8;
        Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION);
        try {
            // When the stride equals the packed row size the rows are contiguous, so no packing
            // copy is made.
            if (rowSize == rowStride) {
                deflater.setInput(data, offset, rowSize * height);
            } else {
                byte[] packed = new byte[rowSize * height];
                for (int row = 0; row < height; row++) {
                    System.arraycopy(data, offset + row * rowStride, packed, row * rowSize, rowSize);
                }
                deflater.setInput(packed);
            }
            // After finish, each deflate call drains more output until finished() turns true, so
            // the loop writes the whole stream.
            deflater.finish();
            byte[] chunk = new byte[8192];
            int written = 0;
            while (!deflater.finished()) {
                int n = deflater.deflate(chunk);
                statusListener.write(chunk, 0, n);
                written += n;
            }
            return written;
        } finally {
            deflater.end();
        }
    }
}

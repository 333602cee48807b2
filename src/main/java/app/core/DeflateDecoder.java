package app.core;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * A strip or tile compressed with Deflate (TIFF compression 8 and 32946): the stored bytes are a
 * zlib stream of the packed rows. The predictor, if any, is undone afterwards by OutputSink.
 */
public final class DeflateDecoder extends OutputSink {
    public DeflateDecoder() {
    }

    @Override
    public final void writeRows(byte[] bitmapData, int offset, int bitsPerPixel, int stride) throws Exception {
        stream.writeLong(stripOffset);
        byte[] compressed = new byte[byteCount];
        reader.readFully(compressed, 0, compressed.length);

        int rowSize = (bitsPerPixel * regionWidth + 7) / 8;
        byte[] decoded = new byte[regionHeight * rowSize];
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(compressed);
            int total = 0;
            while (total < decoded.length && !inflater.finished()) {
                int n = inflater.inflate(decoded, total, decoded.length - total);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    // The stream ends early: the rows not covered stay zero.
                    break;
                }
                total += n;
            }
        } catch (DataFormatException e) {
            throw new java.io.IOException("Invalid Deflate data in TIFF strip: " + e.getMessage(), e);
        } finally {
            inflater.end();
        }
        for (int row = 0, source = 0; row < regionHeight; row++, source += rowSize, offset += stride) {
            System.arraycopy(decoded, source, bitmapData, offset, rowSize);
        }
    }
}

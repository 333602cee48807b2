/*
 * LZW-compresses image rows through LzwEncoder into the status listener's stream, first applying
 * horizontal differencing when predictor is 2. Rows are packed to whole bytes, and they are
 * encoded one at a time when stride differs from the packed row length or differencing is on.
 * After the data, the pending prefix and the end code are emitted and the bit buffer is flushed.
 * The return value is how far the stream's position advanced.
 */
package app.core;

public final class PredictorDecoder extends ImageCodec {
    public final int predictor;

    public PredictorDecoder(int predictor) {
        this.predictor = predictor;
    }

    @Override
    public final int decodeFrame(byte[] buffer, int offset, int width, int height, int[] ch, int stride) throws Exception {
        LzwEncoder encoder = new LzwEncoder(statusListener.getStream());
        int samples = ch.length, bitsPerPixel = 0;
        for (int c : ch) bitsPerPixel += c;
        // Example: three 8-bit channels at width 10 give (240 + 7) / 8 = 30 bytes; the + 7 rounds
        // a partial byte up.
        int rowBits = (bitsPerPixel * width) + 7;
        int bytesPerRow = rowBits / 8;

        long startTime = statusListener.position();
        boolean usePredictor = predictor == 2;

        if (bytesPerRow != stride || usePredictor) {
            byte[] rowBuf = usePredictor ? new byte[bytesPerRow] : null;
            for (int y = 0; y < height; y++, offset += stride) {
                if (usePredictor) {
                    System.arraycopy(buffer, offset, rowBuf, 0, bytesPerRow);
                    // horizontal differencing against the same sample of the previous pixel
                    for (int x = bytesPerRow - 1; x >= samples; x--) {
                        rowBuf[x] -= rowBuf[x - samples];
                    }
                    encoder.encode(rowBuf, 0, bytesPerRow);
                } else encoder.encode(buffer, offset, bytesPerRow);
            }
        } else {
            // The rows are contiguous here, so the whole image is encoded in one call.
            encoder.encode(buffer, offset, bytesPerRow * height);
        }
        if ((encoder.prefix != -1)) encoder.output.writeBits(encoder.prefix, encoder.codeSize);
        encoder.output.writeBits(encoder.endCode, encoder.codeSize);

        // flush the pending bytes, including a partially filled last byte
        BitWriter w = encoder.output;
        // A bitsLeft of 8 means the current byte holds no bits yet, so only the completed bytes
        // are written.
        final int n = w.bitsLeft == 8 ? w.bytePos : (w.bytePos + 1);
        if (n > 0) {
            if (w.msbFirst) {
                // When msbFirst is set, a count byte is written before the data.
                w.output.writeByte((byte) n);
            }
            w.output.write(w.buffer, 0, n);
            w.buffer[0] = 0;
            w.bytePos = 0;
            w.bitsLeft = 8;
        }

        return (int) (statusListener.position() - startTime);
    }
}

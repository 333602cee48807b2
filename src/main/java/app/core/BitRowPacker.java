package app.core;

/**
 * Handles rows of packed samples: each row holds width times the summed bit depths,
 * rounded up to whole bytes, and the total size is that row size times bandCount.
 */
public final class BitRowPacker extends ImageCodec {
    @Override
    public final int decodeFrame(byte[] data, int offset, int width, int bandCount, int[] bitsPerSample, int rowStride) throws Exception {
        int sum = 0;
        for (int b : bitsPerSample) {
            sum += b;
        }
        // Example: three 8-bit samples and width 5 give (24 × 5 + 7) / 8 = 15 bytes.
        int rowSize = (sum * width + 7) / 8;
        int totalSize = bandCount * rowSize;
        // Contiguous rows are written in one piece. Otherwise each row is written on its own,
        // stepping by rowStride so the padding between rows is left out.
        if (rowSize == rowStride) {
            statusListener.write(data, offset, totalSize);
        } else {
            for (int i = 0; i < bandCount; i++) {
                statusListener.write(data, offset, rowSize);
                offset += rowStride;
            }
        }
        return totalSize;
    }
}

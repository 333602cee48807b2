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
        // Contiguous rows take one bounds check. Otherwise each band's row is checked, stepping by
        // rowStride.
        if (rowSize == rowStride) {
            ByteBuffers.checkBounds(data, 0, totalSize);
        } else {
            for (int i = 0; i < bandCount; i++) {
                ByteBuffers.checkBounds(data, offset, rowSize);
                offset += rowStride;
            }
        }
        return totalSize;
    }
}

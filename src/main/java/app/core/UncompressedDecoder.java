package app.core;

/**
 * Reads uncompressed TIFF strips: the samples are copied as stored, row by row.
 */
public final class UncompressedDecoder extends OutputSink {

    /**
     * Rows are padded to whole bytes. When the packed row size equals the stride, all rows are
     * read in one call; otherwise each row is read separately and the padding bytes of each stride
     * are left untouched.
     */
    @Override
    public final void writeRows(byte[] buffer, int offset, int bitsPerPixel, int rowSizeInBytes) throws Exception {
        stream.writeLong(stripOffset);
        int packedRowSize = (regionWidth * bitsPerPixel + 7) / 8;
        if (packedRowSize == rowSizeInBytes) {
            reader.readFully(buffer, offset, packedRowSize * regionHeight);
        } else {
            int rowOffset = offset;
            for (int row = 0; row < regionHeight; ++row) {
                reader.readFully(buffer, rowOffset, packedRowSize);
                rowOffset += rowSizeInBytes;
            }
        }
    }
}

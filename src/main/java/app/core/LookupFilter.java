/*
 * Reads the region's rows from reader into buffer and replaces each byte in place with its entry
 * in a 256-entry table.
 */
package app.core;

public final class LookupFilter extends OutputSink {
    public static byte[] lookup = LookupTables.byteTable;

    @Override
    public final void writeRows(byte[] buffer, int offset, int bitsPerPixel, int rowSizeInBytes) throws Exception {
        stream.writeLong(stripOffset);
        byte[] buffer1 = buffer;
        int rowOffset = offset;
        // Rounds bits up to whole bytes, e.g. width 10 at 1 bit per pixel gives (10+7)/8 = 2.
        int packedRowSize = (regionWidth * bitsPerPixel + 7) / 8;
        // When rows have no padding, the whole region is read in one call. Otherwise each row is
        // read separately and the offset steps by rowSizeInBytes, leaving the padding bytes unread
        // and unmapped.
        if (packedRowSize == rowSizeInBytes) {
            int totalSize = packedRowSize * regionHeight;
            reader.readFully(buffer, offset, totalSize);
            int end = offset + totalSize;
            for (int i = offset; i < end; ++i)
                buffer1[i] = lookup[buffer1[i] & 255];
        } else {
            for (int i2 = 0; i2 < regionHeight; ++i2) {
                reader.readFully(buffer, rowOffset, packedRowSize);
                int rowEnd = rowOffset + packedRowSize;
                for (int j = rowOffset; j < rowEnd; ++j)
                    buffer1[j] = lookup[buffer1[j] & 255];
                rowOffset += rowSizeInBytes;
            }
        }
    }
}

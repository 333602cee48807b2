package app.core;

public final class LookupFilter extends OutputSink {
    public static byte[] lookup = LookupTables.byteTable;

    @Override
    public final void writeRows(byte[] buffer, int offset, int bitsPerPixel, int rowSizeInBytes) throws Exception {
        stream.writeLong(stripOffset);
        byte[] buffer1 = buffer;
        int offset1 = offset;
        // Rows are padded to whole bytes. Example: 10 columns at 1 bit per pixel gives (10 + 7) /
        // 8 = 2 bytes.
        int rowSizeInBytes1 = (regionWidth * bitsPerPixel + 7) / 8;
        // When the packed row size equals the stride, all rows are read in one call. Otherwise
        // each row is read separately and the padding bytes of each stride are left untouched.
        if (rowSizeInBytes1 == rowSizeInBytes) {
            int rowSizeInBytes2 = rowSizeInBytes1 * regionHeight;
            reader.readFully(buffer, offset, rowSizeInBytes2);
            int i1 = offset + rowSizeInBytes2;
            // "& 255" turns the signed byte into a table index from 0 to 255.
            for (int i = offset; i < i1; ++i)
                buffer1[i] = lookup[buffer1[i] & 255];
        } else {
            for (int i2 = 0; i2 < regionHeight; ++i2) {
                reader.readFully(buffer, offset1, rowSizeInBytes1);
                int i3 = offset1 + rowSizeInBytes1;
                for (int j = offset1; j < i3; ++j)
                    buffer1[j] = lookup[buffer1[j] & 255];
                offset1 += rowSizeInBytes;
            }
        }
    }
}

/*
 * Applies PNG-style row filters to raw image bytes: encode reads the input one row of rowBytes at
 * a time, filters each byte with filterByte against the byte to its left and the unfiltered prior
 * row, and writes a one-byte filter code followed by the filtered row. filterType 10 to 14 selects
 * one filter for every row, and 15 picks a filter per row. Row buffers and sizes live in fields
 * that encode sets, so one instance runs one encode at a time.
 */
package app.core;

public final class PngPredictor {
    public int predictor;
    public int bitDepth, colors, width;
    public int rowBytes;
    public int filterType;
    public int bytesPerPixel;
    public byte[] currentRow, priorRow;

    /**
     * colors must be 1 to 4 and bitDepth 1, 2, 4 or 8; width and filterType are not checked here.
     */
    public PngPredictor(int filterType, int colors, int width, int bitDepth) {
        if (colors > 4 || colors <= 0) {
            throw new IllegalArgumentException("Invalid color.");
        }
        if (bitDepth != 1 && bitDepth != 2 && bitDepth != 4 && bitDepth != 8) {
            throw new IllegalArgumentException("Invalid bpp.");
        }
        this.colors = colors;
        this.width = width;
        this.bitDepth = bitDepth;
        this.filterType = filterType;
    }

    public final byte averageFilter(final int filt_x, final int i) {
        final int val_a = (i - bytesPerPixel >= 0 ? currentRow[i - bytesPerPixel] & 0xff : 0);
        final int val_b = (priorRow[i] & 0xff);

        // Example: filt_x 100, left 50, up 31 gives 100 − 81 / 2 = 100 − 40 = 60.
        return (byte) ((Math.floor((filt_x - ((val_a + val_b) / 2)))) % 256);

    }

    /**
     * Each case subtracts its prediction from the raw byte and keeps the low 8 bits through the
     * byte cast; a left neighbour before the first pixel reads as 0.
     */
    public final byte filterByte(final int filterType, final int filt_x, final int i) {
        switch (filterType) {
            case 10: // None
                return (byte) (filt_x % 256);
            case 1: // filter type 1 is handled like Average
            case 13: // Average
                return averageFilter(filt_x, i);
            case 11: // Sub
                final int val_a = (i - bytesPerPixel >= 0 ? currentRow[i - bytesPerPixel] & 0xff : 0);
                return (byte) ((filt_x - val_a) % 256);
            case 12: // Up
                final int val_up = (priorRow[i] & 0xff);
                return (byte) ((filt_x - val_up) % 256);
            case 14: // Paeth
                final int val_a2 = (i - bytesPerPixel >= 0) ? currentRow[i - bytesPerPixel] & 0xff : 0;
                final int val_b = (priorRow[i] & 0xff);
                final int val_c = (i - bytesPerPixel >= 0) ? priorRow[i - bytesPerPixel] & 0xff : 0;

                final int predictor = val_a2 + val_b - val_c;
                final int pa = Math.abs(predictor - val_a2);
                final int pb = Math.abs(predictor - val_b);
                final int pc = Math.abs(predictor - val_c);

                // Picks the neighbour nearest to left + up − upper-left, preferring left and then
                // up on ties; e.g. left 10, up 20, upper-left 5 gives 25 with distances 15, 5 and
                // 20, so up (20) is used.
                int pr = 0;
                if (pa <= pb && pa <= pc)
                    pr = val_a2;
                else if (pb <= pc)
                    pr = val_b;
                else
                    pr = val_c;
                return (byte) ((filt_x - pr) % 256);
            default:
                throw new IllegalStateException("Please report exception.");
        }
    }

    public final ByteBuffer2 encode(final ByteBuffer2 input) throws Exception {
        // Capacity adds about one byte per row for the filter codes, e.g. 300 input bytes with
        // colors 3 and width 100 give 300 + 1.
        final ByteBuffer2 sb = new ByteBuffer2((int) (input.getLength() + MathUtils.roundHalfEven((double) input.getLength() / (double) (colors * width))));

        input.writeLong(0L);
        sb.writeLong(0L);

        // At least one byte even below 8 bits per pixel: colors 3 at depth 8 gives 3, colors 1 at
        // depth 2 gives (2 + 7) / 8 = 1. Rows round up to whole bytes: width 10, one color, depth
        // 1 gives 17 / 8 = 2.
        bytesPerPixel = Math.max(1, (colors * bitDepth + 7) / 8);
        rowBytes = (width * colors * bitDepth + 7) / 8;
        currentRow = new byte[rowBytes];
        priorRow = new byte[rowBytes];
        for (int i = 0; i < bytesPerPixel; i++) {
            priorRow[i] = 0;
        }
        final byte[] result = new byte[rowBytes];
        while ((input.getPosition() < input.getLength())) {

            for (int i = 0; i < rowBytes; i++) {
                int val = input.readUnsigned();
                if (val == -1) break;
                currentRow[i] = (byte) val;
            }

            // 15 = Optimum: pick the filter with the lowest average output per row
            if (filterType == 15) {
                int lowestFilter = 1;
                double lowestCompressedEntropy = (double) Float.POSITIVE_INFINITY;
                byte[] result1 = new byte[rowBytes];
                // Tries 10 to 14 in turn; the strict comparison keeps the earlier filter when two
                // rows tie on mean output value.
                for (int filterType = 10; filterType != 15; filterType++) {
                    for (int i = 0; i < rowBytes; i++) {
                        result1[i] = currentRow[i];
                    }
                    for (int i = 0; i < rowBytes; i++) {
                        result1[i] = (filterByte(filterType, result1[i] & 0xff, i));
                    }
                    double averageValue = 0D;
                    for (int i1 = 0; i1 < rowBytes; i1++) {
                        final int scanline_val = result1[i1] & 0xFF;
                        averageValue += scanline_val;
                    }
                    averageValue /= (double) rowBytes;

                    if (averageValue < lowestCompressedEntropy) {
                        lowestCompressedEntropy = averageValue;
                        lowestFilter = filterType;
                    }
                }
                predictor = lowestFilter;
            } else {
                predictor = filterType;
            }

            for (int i = 0; i < rowBytes; i++) {
                result[i] = filterByte(predictor, currentRow[i] & 0xff, i);
            }

            for (int i = 0; i < rowBytes; i++) {
                // The prior row keeps the unfiltered bytes, which Up, Average and Paeth use as the
                // row above; the first row sees zeros there.
                priorRow[i] = currentRow[i];
            }

            /* Filter value + the contents of the result scanline. */
            int filterByte;
            // Maps the internal codes 10 to 14 to the row codes 0 to 4 written in front of each
            // row; any other predictor throws.
            switch (predictor) {
                case 10:
                    filterByte = 0;
                    break;
                case 11:
                    filterByte = 1;
                    break;
                case 12:
                    filterByte = 2;
                    break;
                case 13:
                    filterByte = 3;
                    break;
                case 14:
                    filterByte = 4;
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported predictor type");
            }

            sb.writeByte((byte) filterByte);
            sb.write(result, 0, rowBytes);
        }

        return sb;
    }

}

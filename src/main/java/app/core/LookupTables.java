package app.core;

import java.io.IOException;

/**
 * Reads TIFF strips coded with the ITU-T T.4 and T.6 run codes: compression 2 (modified Huffman,
 * each row one-dimensional and byte-aligned), 3 (Group 3, rows led by end-of-line codes, coded in
 * one or, with T4Options bit 0, two dimensions) and 4 (Group 4, every row two-dimensional against
 * the row above). Runs alternate white and black from a white start; black pixels are written as
 * 1 bits. The code tables are built from those Compressor writes.
 */
public class LookupTables extends OutputSink {
    /** Each byte value with its bits reversed, for data stored with fill order 2. */
    public static final byte[] byteTable = new byte[256];

    /** Run lengths by code length and code bits, -1 where no code is; index 0 white, 1 black. */
    public static final int[][][] runTables = new int[2][14][];

    /** Two-dimensional mode codes by code length and bits: see MODE_*. */
    public static final int[][] modeTable = new int[8][];

    public static final int MODE_PASS = 10;
    public static final int MODE_HORIZONTAL = 11;
    public static final int MODE_EXTENSION = 12;

    static {
        for (int i = 0; i < 256; i++) {
            byteTable[i] = (byte) (Integer.reverse(i) >>> 24);
        }
        for (int color = 0; color < 2; color++) {
            for (int len = 0; len < 14; len++) {
                runTables[color][len] = new int[1 << len];
                java.util.Arrays.fill(runTables[color][len], -1);
            }
            int[] terminating = color == 0 ? Compressor.WHITE_TERMINATING : Compressor.BLACK_TERMINATING;
            int[] makeup = color == 0 ? Compressor.WHITE_MAKEUP : Compressor.BLACK_MAKEUP;
            for (int i = 0; i < terminating.length; i++) {
                put(runTables[color], terminating[i], i);
            }
            for (int i = 0; i < makeup.length; i++) {
                put(runTables[color], makeup[i], (i + 1) * 64);
            }
            for (int i = 0; i < Compressor.EXTENDED_MAKEUP.length; i++) {
                put(runTables[color], Compressor.EXTENDED_MAKEUP[i], 1792 + i * 64);
            }
        }
        for (int len = 0; len < 8; len++) {
            modeTable[len] = new int[1 << len];
            java.util.Arrays.fill(modeTable[len], -1);
        }
        // Vertical modes are stored as a1 - b1 + 3, so 0 is VL3 and 6 is VR3.
        for (int i = 0; i < Compressor.VERTICAL_CODES.length; i++) {
            put(modeTable, Compressor.VERTICAL_CODES[i], 6 - i);
        }
        put(modeTable, Compressor.PASS_CODE[0], MODE_PASS);
        put(modeTable, Compressor.HORIZONTAL_CODE[0], MODE_HORIZONTAL);
        put(modeTable, 7 << 16 | 0x01, MODE_EXTENSION);
    }

    private static void put(int[][] table, int packedCode, int value) {
        table[packedCode >>> 16][packedCode & 0xFFFF] = value;
    }

    public byte[] data;
    public long bitPos;
    public long bitLimit;

    /** Reads one bit, high bit of each byte first; past the end reads 0. */
    public final int readBit() {
        if (bitPos >= bitLimit) {
            bitPos++;
            return 0;
        }
        int bit = (data[(int) (bitPos >> 3)] >> (7 - (int) (bitPos & 7))) & 1;
        bitPos++;
        return bit;
    }

    /** Reads the next code of table, trying lengths up to maxLength; -1 when none matches. */
    public final int readCode(int[][] table, int maxLength) {
        int bits = 0;
        for (int len = 1; len <= maxLength; len++) {
            bits = bits << 1 | readBit();
            int value = table[len][bits];
            if (value != -1) {
                return value;
            }
        }
        return -1;
    }

    /** Reads make-up codes and the terminating code of one run of the colour (0 white). */
    public final int readRun(int color) throws IOException {
        int total = 0;
        while (true) {
            int value = readCode(runTables[color], 13);
            if (value < 0) {
                throw new IOException("Invalid " + (color == 0 ? "white" : "black") + " run code at bit " + bitPos);
            }
            total += value;
            if (value < 64) {
                return total;
            }
        }
    }

    /** Skips fill zeros and an end-of-line code (eleven or more 0 bits and a 1) if one is next. */
    public final boolean skipEol() {
        long start = bitPos;
        int zeros = 0;
        while (bitPos < bitLimit && readBit() == 0) {
            zeros++;
        }
        if (zeros >= 11 && bitPos <= bitLimit) {
            return true;
        }
        bitPos = start;
        return false;
    }

    public final void alignToByte() {
        bitPos = (bitPos + 7) & ~7L;
    }

    /** Sets the pixels from start to end (exclusive) of a row to black. */
    public static void fillBlack(byte[] buffer, int rowOffset, int start, int end) {
        for (int x = start; x < end; x++) {
            buffer[rowOffset + (x >> 3)] |= (byte) (0x80 >> (x & 7));
        }
    }

    /**
     * Decodes a one-dimensional row; changes receives the positions where the colour changes.
     * Returns the number of changes.
     */
    public final int decodeRow1D(byte[] buffer, int rowOffset, int width, int[] changes) throws IOException {
        int a0 = 0;
        int color = 0;
        int count = 0;
        while (a0 < width) {
            int run = readRun(color);
            int end = Math.min(a0 + run, width);
            if (color == 1) {
                fillBlack(buffer, rowOffset, a0, end);
            }
            a0 = end;
            if (a0 < width) {
                changes[count++] = a0;
            }
            color ^= 1;
        }
        return count;
    }

    /**
     * Decodes a two-dimensional row against the changes of the row above (reference, refCount
     * of them). Returns the number of changes of this row.
     */
    public final int decodeRow2D(byte[] buffer, int rowOffset, int width, int[] reference, int refCount, int[] changes)
            throws IOException {
        int a0 = -1;
        int color = 0;
        int count = 0;
        while (a0 < width) {
            // b1: the first change of the row above right of a0 to the colour opposite a0's;
            // changes at even indices turn white to black.
            int i = 0;
            while (i < refCount && (reference[i] <= a0 || (i & 1) != color)) {
                i++;
            }
            int b1 = i < refCount ? reference[i] : width;
            int b2 = i + 1 < refCount ? reference[i + 1] : width;
            int mode = readCode(modeTable, 7);
            int start = Math.max(a0, 0);
            if (mode == MODE_PASS) {
                if (color == 1) {
                    fillBlack(buffer, rowOffset, start, Math.min(b2, width));
                }
                a0 = b2;
            } else if (mode == MODE_HORIZONTAL) {
                int a1 = Math.min(start + readRun(color), width);
                int a2 = Math.min(a1 + readRun(color ^ 1), width);
                fillBlack(buffer, rowOffset, color == 1 ? start : a1, color == 1 ? a1 : a2);
                if (a1 < width) {
                    changes[count++] = a1;
                }
                if (a2 < width) {
                    changes[count++] = a2;
                }
                a0 = a2;
            } else if (mode >= 0 && mode <= 6) {
                int a1 = Math.min(Math.max(b1 + mode - 3, start), width);
                if (color == 1) {
                    fillBlack(buffer, rowOffset, start, a1);
                }
                if (a1 < width) {
                    changes[count++] = a1;
                }
                a0 = a1;
                color ^= 1;
            } else if (mode == MODE_EXTENSION) {
                throw new IOException("Uncompressed mode of T.4/T.6 data is not supported");
            } else {
                throw new IOException("Invalid two-dimensional mode code at bit " + bitPos);
            }
            if (a0 >= width) {
                break;
            }
        }
        return count;
    }

    @Override
    public void writeRows(byte[] buffer, int offset, int bitsPerPixel, int rowSizeInBytes) throws Exception {
        stream.writeLong(stripOffset);
        data = new byte[byteCount];
        reader.readFully(data, 0, byteCount);
        if (directory != null && directory.getFillOrder() == 2) {
            for (int i = 0; i < data.length; i++) {
                data[i] = byteTable[data[i] & 255];
            }
        }
        bitPos = 0;
        bitLimit = (long) data.length * 8;
        int compression = directory == null ? 4 : directory.getCompression();
        int t4Options = directory == null ? 0 : Math.max(directory.getT4Options(), 0);
        int width = regionWidth;
        int[] reference = new int[width + 2];
        int refCount = 0;
        int[] changes = new int[width + 2];
        for (int row = 0; row < regionHeight; row++) {
            int rowOffset = offset + row * rowSizeInBytes;
            java.util.Arrays.fill(buffer, rowOffset, rowOffset + (width + 7) / 8, (byte) 0);
            int count;
            if (compression == 2) {
                alignToByte();
                count = decodeRow1D(buffer, rowOffset, width, changes);
            } else if (compression == 3) {
                // Fill bits (T4Options bit 2) are 0 bits before the code, skipped with it.
                skipEol();
                boolean twoDimensional = (t4Options & 1) != 0 && readBit() == 0;
                count = twoDimensional
                        ? decodeRow2D(buffer, rowOffset, width, reference, refCount, changes)
                        : decodeRow1D(buffer, rowOffset, width, changes);
            } else {
                count = decodeRow2D(buffer, rowOffset, width, reference, refCount, changes);
            }
            int[] swap = reference;
            reference = changes;
            changes = swap;
            refCount = count;
        }
    }
}

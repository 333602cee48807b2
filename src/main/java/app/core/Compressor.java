package app.core;

/**
 * A TIFF strip compressor for 1-bit images coded with the ITU-T T.4 run codes (modified Huffman,
 * Group 3 and Group 4). Subclasses encode rows of samples and write the result to the writer the
 * TIFF writer hands the codec as status listener.
 *
 * Codes are kept in a 32-bit buffer, left-aligned: bitCount bits from bit 31 down are pending,
 * and every full byte goes out as soon as it is complete. Each code is packed as
 * (length << 16) | bits.
 */
public abstract class Compressor extends ImageCodec {
    /** Where compressed bytes go; set from the status listener before each strip. */
    public ByteWriter output;

    /** Pending code bits, left-aligned. */
    public int bitBuffer;

    /** How many bits of bitBuffer are pending. */
    public int bitCount;

    /** Set for fill order 2: the bits of every output byte are reversed. */
    public boolean reverseBits;

    /** Pass mode of two-dimensional coding: 0001. */
    public static final int[] PASS_CODE = {code(4, 0x1)};

    /** Horizontal mode: 001, followed by two runs. */
    public static final int[] HORIZONTAL_CODE = {code(3, 0x1)};

    /**
     * Vertical modes by b1 - a1 + 3: VR3, VR2, VR1, V0, VL1, VL2, VL3 (a1 three to the right of
     * b1 up to three to the left).
     */
    public static final int[] VERTICAL_CODES = {code(7, 0x03), code(6, 0x03), code(3, 0x3), code(1, 0x1),
            code(3, 0x2), code(6, 0x02), code(7, 0x02)};

    /** End of line: eleven 0 bits and a 1. */
    public static final int EOL = code(12, 0x001);

    public static final int[] WHITE_TERMINATING = codes(
            "00110101", "000111", "0111", "1000", "1011", "1100", "1110", "1111",
            "10011", "10100", "00111", "01000", "001000", "000011", "110100", "110101",
            "101010", "101011", "0100111", "0001100", "0001000", "0010111", "0000011", "0000100",
            "0101000", "0101011", "0010011", "0100100", "0011000", "00000010", "00000011", "00011010",
            "00011011", "00010010", "00010011", "00010100", "00010101", "00010110", "00010111", "00101000",
            "00101001", "00101010", "00101011", "00101100", "00101101", "00000100", "00000101", "00001010",
            "00001011", "01010010", "01010011", "01010100", "01010101", "00100100", "00100101", "01011000",
            "01011001", "01011010", "01011011", "01001010", "01001011", "00110010", "00110011", "00110100");

    public static final int[] BLACK_TERMINATING = codes(
            "0000110111", "010", "11", "10", "011", "0011", "0010", "00011",
            "000101", "000100", "0000100", "0000101", "0000111", "00000100", "00000111", "000011000",
            "0000010111", "0000011000", "0000001000", "00001100111", "00001101000", "00001101100", "00000110111", "00000101000",
            "00000010111", "00000011000", "000011001010", "000011001011", "000011001100", "000011001101", "000001101000", "000001101001",
            "000001101010", "000001101011", "000011010010", "000011010011", "000011010100", "000011010101", "000011010110", "000011010111",
            "000001101100", "000001101101", "000011011010", "000011011011", "000001010100", "000001010101", "000001010110", "000001010111",
            "000001100100", "000001100101", "000001010010", "000001010011", "000000100100", "000000110111", "000000111000", "000000100111",
            "000000101000", "000001011000", "000001011001", "000000101011", "000000101100", "000001011010", "000001100110", "000001100111");

    /** Make-up codes for 64, 128, ... 1728 white pixels. */
    public static final int[] WHITE_MAKEUP = codes(
            "11011", "10010", "010111", "0110111", "00110110", "00110111", "01100100", "01100101",
            "01101000", "01100111", "011001100", "011001101", "011010010", "011010011", "011010100", "011010101",
            "011010110", "011010111", "011011000", "011011001", "011011010", "011011011", "010011000", "010011001",
            "010011010", "011000", "010011011");

    /** Make-up codes for 64, 128, ... 1728 black pixels. */
    public static final int[] BLACK_MAKEUP = codes(
            "0000001111", "000011001000", "000011001001", "000001011011", "000000110011", "000000110100", "000000110101", "0000001101100",
            "0000001101101", "0000001001010", "0000001001011", "0000001001100", "0000001001101", "0000001110010", "0000001110011", "0000001110100",
            "0000001110101", "0000001110110", "0000001110111", "0000001010010", "0000001010011", "0000001010100", "0000001010101", "0000001011010",
            "0000001011011", "0000001100100", "0000001100101");

    /** Make-up codes shared by both colours for 1792, 1856, ... 2560 pixels. */
    public static final int[] EXTENDED_MAKEUP = codes(
            "00000001000", "00000001100", "00000001101", "000000010010", "000000010011", "000000010100", "000000010101",
            "000000010110", "000000010111", "000000011100", "000000011101", "000000011110", "000000011111");

    private static int code(int length, int bits) {
        return length << 16 | bits;
    }

    private static int[] codes(String... bitStrings) {
        int[] result = new int[bitStrings.length];
        for (int i = 0; i < bitStrings.length; i++) {
            result[i] = code(bitStrings[i].length(), Integer.parseInt(bitStrings[i], 2));
        }
        return result;
    }

    /**
     * Compresses height rows of width pixels from data at offset, rows rowStride bytes apart,
     * and returns the number of bytes written.
     */
    public abstract int compress(byte[] data, int offset, int width, int height, int[] bitsPerSample, int rowStride) throws Exception;

    @Override
    public final int decodeFrame(byte[] data, int offset, int width, int height, int[] bitsPerSample, int rowStride) throws Exception {
        this.output = this.statusListener;
        return compress(data, offset, width, height, bitsPerSample, rowStride);
    }

    @Override
    public void setFrameHandler(TiffDirectory directory) {
        super.setFrameHandler(directory);
        configure(directory);
    }

    /** Reads the settings of the image: a fill order of 2 stores the last pixel in bit 7. */
    public void configure(TiffDirectory directory) {
        this.reverseBits = directory.fillOrder == 2;
    }

    public final void resetBits() {
        this.bitBuffer = 0;
        this.bitCount = 0;
    }

    /** Adds a packed code to the buffer and moves each completed byte to out; returns their count. */
    public final int putCode(int packedCode, byte[] out, int outPos) {
        int length = packedCode >>> 16;
        int bits = packedCode & 0xFFFF;
        this.bitBuffer |= bits << (32 - this.bitCount - length);
        this.bitCount += length;
        int written = 0;
        while (this.bitCount >= 8) {
            out[outPos + written] = (byte) (this.bitBuffer >>> 24);
            this.bitBuffer <<= 8;
            this.bitCount -= 8;
            written++;
        }
        return written;
    }

    /** Writes code index of the table; returns the number of completed bytes. */
    public final int writeCode(byte[] out, int outPos, int[] table, int index) {
        return putCode(table[index], out, outPos);
    }

    /**
     * Writes a run of length pixels of the colour (0 white, 1 black): make-up codes for each
     * 2560, then the make-up code of the remaining multiple of 64, then the terminating code.
     */
    public final int writeRun(byte[] out, int outPos, int length, int color) {
        int written = 0;
        int[] terminating = color == 0 ? WHITE_TERMINATING : BLACK_TERMINATING;
        int[] makeup = color == 0 ? WHITE_MAKEUP : BLACK_MAKEUP;
        while (length >= 2560) {
            written += putCode(EXTENDED_MAKEUP[EXTENDED_MAKEUP.length - 1], out, outPos + written);
            length -= 2560;
        }
        if (length >= 1792) {
            int index = (length - 1792) / 64;
            written += putCode(EXTENDED_MAKEUP[index], out, outPos + written);
            length -= 1792 + index * 64;
        } else if (length >= 64) {
            int index = length / 64 - 1;
            written += putCode(makeup[index], out, outPos + written);
            length -= (index + 1) * 64;
        }
        written += putCode(terminating[length], out, outPos + written);
        return written;
    }

    /**
     * Codes a row one-dimensionally: runs alternate white and black, starting with a white run
     * (of length 0 when the first pixel is black). Returns the number of completed bytes.
     */
    public final int encodeRow1D(byte[] data, int rowStart, int width, byte[] out, int outPos) {
        int written = 0;
        int position = 0;
        int color = 0;
        while (position < width) {
            int next;
            if (position == 0 && color == 0) {
                next = bit(data, rowStart, 0) == 1 ? 0 : nextChangingElement(data, rowStart, 0, width);
            } else {
                next = nextChangingElement(data, rowStart, position, width);
            }
            written += writeRun(out, outPos + written, next - position, color);
            position = next;
            color ^= 1;
        }
        return written;
    }

    /**
     * Writes an end-of-line code. With align the code is preceded by 0 bits so that it ends on a
     * byte boundary. Unless oneDimensionalOnly, a tag bit follows: 1 when the next row is coded
     * one-dimensionally, 0 when it is coded against the row before.
     */
    public final int writeEndOfLine(boolean oneDimensionalOnly, boolean align, boolean nextIs1D, byte[] out, int outPos) {
        int written = 0;
        if (align) {
            int padding = (8 - (this.bitCount + 12) % 8) % 8;
            if (padding > 0) {
                written += putCode(code(padding, 0), out, outPos);
            }
        }
        written += putCode(EOL, out, outPos + written);
        if (!oneDimensionalOnly) {
            written += putCode(code(1, nextIs1D ? 1 : 0), out, outPos + written);
        }
        return written;
    }

    /**
     * The index of the first pixel after from whose colour differs from the pixel at from, in a
     * row of 1-bit pixels packed most significant bit first at rowStart; end when there is none.
     * A null row is all white (0), so it has no changes.
     */
    public static int nextChangingElement(byte[] row, int rowStart, int from, int end) {
        if (row == null || from >= end) {
            return end;
        }
        int color = bit(row, rowStart, from);
        for (int i = from + 1; i < end; i++) {
            if (bit(row, rowStart, i) != color) {
                return i;
            }
        }
        return end;
    }

    private static int bit(byte[] row, int rowStart, int index) {
        return (row[rowStart + (index >>> 3)] & 0xFF) >>> (7 - (index & 7)) & 1;
    }
}

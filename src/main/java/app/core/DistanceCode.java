/*
 * Encodes a two-dimensional offset as a 7-bit table index plus a few extra bits, and decodes it
 * back. encodeCode picks the CODE_TABLE row from the magnitudes and signs of x and y.
 * writeExtraBits then writes each magnitude minus that row's base, using the row's bit widths.
 * decodeValues reads those bits back, adds the base and applies the sign. The top bit of the code
 * byte is not part of the index; decoding reads it as the hidden flag. The row order of the table
 * must stay in step with the arithmetic in encodeCode.
 */
package app.core;

/**
 * Represents relative movement code information.
 *
 */
public final class DistanceCode {
    /**
     * Holds 128 rows, one per 7-bit code. Rows 0 to 9 code a pure vertical move, with bases rising
     * in 0x100 steps, and rows 10 to 19 code a pure horizontal one; each pair lists the negative
     * sign before the positive one. Rows 20 to 83 use 4 bits per axis with bases 1, 17, 33 or 49.
     * Rows 84 to 119 use 8 bits per axis with bases 1, 257 or 513. Rows 120 to 127 use 12 or 16
     * bits with base 0. Within each block of four, signs run (-1,-1), (1,-1), (-1,1), (1,1).
     */
    public static DistanceCode[] CODE_TABLE = new DistanceCode[] {
            new DistanceCode(2,  0, 8,   0,    0,      0, -1),
            new DistanceCode(2,  0, 8,   0,    0,      0,  1),
            new DistanceCode(2,  0, 8,   0,    0x100,  0, -1),
            new DistanceCode(2,  0, 8,   0,    0x100,  0,  1),
            new DistanceCode(2,  0, 8,   0,    0x200,  0, -1),
            new DistanceCode(2,  0, 8,   0,    0x200,  0,  1),
            new DistanceCode(2,  0, 8,   0,    0x300,  0, -1),
            new DistanceCode(2,  0, 8,   0,    0x300,  0,  1),
            new DistanceCode(2,  0, 8,   0,    0x400,  0, -1),
            new DistanceCode(2,  0, 8,   0,    0x400,  0,  1),
            new DistanceCode(2,  8, 0,   0,     0,    -1,  0),
            new DistanceCode(2,  8, 0,   0,     0,     1,  0),
            new DistanceCode(2,  8, 0,   0x100, 0,    -1,  0),
            new DistanceCode(2,  8, 0,   0x100, 0,     1,  0),
            new DistanceCode(2,  8, 0,   0x200, 0,    -1,  0),
            new DistanceCode(2,  8, 0,   0x200, 0,     1,  0),
            new DistanceCode(2,  8, 0,   0x300, 0,    -1,  0),
            new DistanceCode(2,  8, 0,   0x300, 0,     1,  0),
            new DistanceCode(2,  8, 0,   0x400, 0,    -1,  0),
            new DistanceCode(2,  8, 0,   0x400, 0,     1,  0),
            new DistanceCode(2,  4, 4,   1,    1,   -1, -1),
            new DistanceCode(2,  4, 4,   1,    1,    1, -1),
            new DistanceCode(2,  4, 4,   1,    1,   -1,  1),
            new DistanceCode(2,  4, 4,   1,    1,    1,  1),
            new DistanceCode(2,  4, 4,   1,    17,  -1, -1),
            new DistanceCode(2,  4, 4,   1,    17,   1, -1),
            new DistanceCode(2,  4, 4,   1,    17,  -1,  1),
            new DistanceCode(2,  4, 4,   1,    17,   1,  1),
            new DistanceCode(2,  4, 4,   1,    33,  -1, -1),
            new DistanceCode(2,  4, 4,   1,    33,   1, -1),
            new DistanceCode(2,  4, 4,   1,    33,  -1,  1),
            new DistanceCode(2,  4, 4,   1,    33,   1,  1),
            new DistanceCode(2,  4, 4,   1,    49,  -1, -1),
            new DistanceCode(2,  4, 4,   1,    49,   1, -1),
            new DistanceCode(2,  4, 4,   1,    49,  -1,  1),
            new DistanceCode(2,  4, 4,   1,    49,   1,  1),
            new DistanceCode(2,  4, 4,   17,   1,  -1, -1),
            new DistanceCode(2,  4, 4,   17,   1,   1, -1),
            new DistanceCode(2,  4, 4,   17,   1,  -1,  1),
            new DistanceCode(2,  4, 4,   17,   1,   1,  1),
            new DistanceCode(2,  4, 4,   17,   17,  -1, -1),
            new DistanceCode(2,  4, 4,   17,   17,   1, -1),
            new DistanceCode(2,  4, 4,   17,   17,  -1,  1),
            new DistanceCode(2,  4, 4,   17,   17,   1,  1),
            new DistanceCode(2,  4, 4,   17,   33,  -1, -1),
            new DistanceCode(2,  4, 4,   17,   33,   1, -1),
            new DistanceCode(2,  4, 4,   17,   33,  -1,  1),
            new DistanceCode(2,  4, 4,   17,   33,   1,  1),
            new DistanceCode(2,  4, 4,   17,   49,  -1, -1),
            new DistanceCode(2,  4, 4,   17,   49,   1, -1),
            new DistanceCode(2,  4, 4,   17,   49,  -1,  1),
            new DistanceCode(2,  4, 4,   17,   49,   1,  1),
            new DistanceCode(2,  4, 4,   33,   1,  -1, -1),
            new DistanceCode(2,  4, 4,   33,   1,   1, -1),
            new DistanceCode(2,  4, 4,   33,   1,  -1,  1),
            new DistanceCode(2,  4, 4,   33,   1,   1,  1),
            new DistanceCode(2,  4, 4,   33,   17,  -1, -1),
            new DistanceCode(2,  4, 4,   33,   17,   1, -1),
            new DistanceCode(2,  4, 4,   33,   17,  -1,  1),
            new DistanceCode(2,  4, 4,   33,   17,   1,  1),
            new DistanceCode(2,  4, 4,   33,   33,  -1, -1),
            new DistanceCode(2,  4, 4,   33,   33,   1, -1),
            new DistanceCode(2,  4, 4,   33,   33,  -1,  1),
            new DistanceCode(2,  4, 4,   33,   33,   1,  1),
            new DistanceCode(2,  4, 4,   33,   49,  -1, -1),
            new DistanceCode(2,  4, 4,   33,   49,   1, -1),
            new DistanceCode(2,  4, 4,   33,   49,  -1,  1),
            new DistanceCode(2,  4, 4,   33,   49,   1,  1),
            new DistanceCode(2,  4, 4,   49,   1,  -1, -1),
            new DistanceCode(2,  4, 4,   49,   1,   1, -1),
            new DistanceCode(2,  4, 4,   49,   1,  -1,  1),
            new DistanceCode(2,  4, 4,   49,   1,   1,  1),
            new DistanceCode(2,  4, 4,   49,   17,  -1, -1),
            new DistanceCode(2,  4, 4,   49,   17,   1, -1),
            new DistanceCode(2,  4, 4,   49,   17,  -1,  1),
            new DistanceCode(2,  4, 4,   49,   17,   1,  1),
            new DistanceCode(2,  4, 4,   49,   33,  -1, -1),
            new DistanceCode(2,  4, 4,   49,   33,   1, -1),
            new DistanceCode(2,  4, 4,   49,   33,  -1,  1),
            new DistanceCode(2,  4, 4,   49,   33,   1,  1),
            new DistanceCode(2,  4, 4,   49,   49,  -1, -1),
            new DistanceCode(2,  4, 4,   49,   49,   1, -1),
            new DistanceCode(2,  4, 4,   49,   49,  -1,  1),
            new DistanceCode(2,  4, 4,   49,   49,   1,  1),
            new DistanceCode(3,  8, 8,   1,    1,    -1, -1),
            new DistanceCode(3,  8, 8,   1,    1,     1, -1),
            new DistanceCode(3,  8, 8,   1,    1,    -1,  1),
            new DistanceCode(3,  8, 8,   1,    1,     1,  1),
            new DistanceCode(3,  8, 8,   1,    257,  -1, -1),
            new DistanceCode(3,  8, 8,   1,    257,   1, -1),
            new DistanceCode(3,  8, 8,   1,    257,  -1,  1),
            new DistanceCode(3,  8, 8,   1,    257,   1,  1),
            new DistanceCode(3,  8, 8,   1,    513,  -1, -1),
            new DistanceCode(3,  8, 8,   1,    513,   1, -1),
            new DistanceCode(3,  8, 8,   1,    513,  -1,  1),
            new DistanceCode(3,  8, 8,   1,    513,   1,  1),
            new DistanceCode(3,  8, 8,   257,  1,   -1, -1),
            new DistanceCode(3,  8, 8,   257,  1,    1, -1),
            new DistanceCode(3,  8, 8,   257,  1,   -1,  1),
            new DistanceCode(3,  8, 8,   257,  1,    1,  1),
            new DistanceCode(3,  8, 8,   257,  257, -1, -1),
            new DistanceCode(3,  8, 8,   257,  257,  1, -1),
            new DistanceCode(3,  8, 8,   257,  257, -1,  1),
            new DistanceCode(3,  8, 8,   257,  257,  1,  1),
            new DistanceCode(3,  8, 8,   257,  513, -1, -1),
            new DistanceCode(3,  8, 8,   257,  513,  1, -1),
            new DistanceCode(3,  8, 8,   257,  513, -1,  1),
            new DistanceCode(3,  8, 8,   257,  513,  1,  1),
            new DistanceCode(3,  8, 8,   513,  1,   -1, -1),
            new DistanceCode(3,  8, 8,   513,  1,    1, -1),
            new DistanceCode(3,  8, 8,   513,  1,   -1,  1),
            new DistanceCode(3,  8, 8,   513,  1,    1,  1),
            new DistanceCode(3,  8, 8,   513,  257, -1, -1),
            new DistanceCode(3,  8, 8,   513,  257,  1, -1),
            new DistanceCode(3,  8, 8,   513,  257, -1,  1),
            new DistanceCode(3,  8, 8,   513,  257,  1,  1),
            new DistanceCode(3,  8, 8,   513,  513, -1, -1),
            new DistanceCode(3,  8, 8,   513,  513,  1, -1),
            new DistanceCode(3,  8, 8,   513,  513, -1,  1),
            new DistanceCode(3,  8, 8,   513,  513,  1,  1),
            new DistanceCode(4,  12, 12,  0,   0,    -1, -1),
            new DistanceCode(4,  12, 12,  0,   0,     1, -1),
            new DistanceCode(4,  12, 12,  0,   0,    -1,  1),
            new DistanceCode(4,  12, 12,  0,   0,     1,  1),
            new DistanceCode(5,  16, 16,  0,   0,    -1, -1),
            new DistanceCode(5,  16, 16,  0,   0,     1, -1),
            new DistanceCode(5,  16, 16,  0,   0,    -1,  1),
            new DistanceCode(5,  16, 16,  0,   0,     1,  1)
    };

    /**
     * Byte count of the coded form. decodeValues reads group - 1 bytes, which in every row holds
     * exactly xBits + yBits bits: 8, 16, 24 or 32.
     */
    public int group;
    public int xBits;
    public int yBits;
    /**
     * Smallest magnitude the row covers on this axis; only the amount above it is stored in the
     * extra bits.
     */
    public int xBase;
    public int yBase;
    /**
     * Either -1 or 1, or 0 where the row keeps this axis at zero; it multiplies the decoded
     * magnitude.
     */
    public int xSign;
    public int ySign;

    public DistanceCode(int group, int xBits, int yBits, int xBase, int yBase, int xSign, int ySign) {
        this.group = group;
        this.xBits = xBits;
        this.yBits = yBits;
        this.xBase = xBase;
        this.yBase = yBase;
        this.xSign = xSign;
        this.ySign = ySign;
    }

    /**
     * Returns the CODE_TABLE index for offset (x, y). The magnitude branches pick the row for
     * positive signs. The closing steps for x < 0 and y < 0 then move down by 1 and by 2 to the
     * row with matching signs, which relies on the sign order inside each block of four. Every
     * result lies in 0 to 127, which leaves the top bit free.
     */
    public static byte encodeCode(int x, int y) {
        byte code = 0;

        int dx = Math.abs(x);
        int dy = Math.abs(y);

        if (dx == 0 && dy < 0x500) {
            // A dy below 0x500 has a high byte of 0 to 4, giving odd codes 1 to 9. The extra 1 for
            // a negative y, together with the later minus 2, lands on the even row of the pair.
            // For example, y = -0x120 gives 3, then 4, then 2, which is the row with base 0x100
            // and sign -1.
            code = (byte) ((((dy & 0xff00) >> 8) * 2) + 1);
            if (y < 0) {
                code++;
            }
        } else if (dx < 0x500 && dy == 0) {
            // For example, dx = 0x150 gives 1 * 2 + 11 = 13, the row with base 0x100; a negative x
            // then gives 12.
            code = (byte) ((((dx & 0xff00) >> 8) * 2) + 11);
        } else if (dx > 0xfff || dy > 0xfff) {
            code = 0x7f;
        } else if (dx > 0x300 || dy > 0x300) {
            code = 0x7B;
        } else if (dx > 0x40 || dy > 0x40) {
            // Steps of 4 per y base and 12 per x base follow the three 8-bit bases. For example,
            // dx = 0x150 and dy = 0x20 give 1 * 12 + 0 + 87 = 99, the row with xBase 257 and yBase
            // 1.
            code = (byte) ((((dy - 1) & 0x0F00) >> 8) * 4 + (((dx - 1) & 0x0F00) >> 8) * 12 + 87);
        } else {
            // For example, x = -5 and y = 20 give (19 >> 4) * 4 = 4 and (4 >> 4) * 16 = 0, so 27.
            // Then x < 0 makes it 26, the row with xBase 1, yBase 17 and xSign -1.
            code = (byte) ((((dy - 1) & 0xF0) >> 4) * 4 + (((dx - 1) & 0xF0) >> 4) * 16 + 23);
        }

        if (x < 0) {
            code -= 1;
        }

        if (y < 0) {
            code -= 2;
        }

        return code;
    }

    /**
     * Writes the part of each magnitude above the row's base, x first, using the row's bit widths.
     * For the row in the example above, |x| = 5 and |y| = 20 give 4 in 4 bits and 3 in 4 bits.
     * Masking with 0x7F drops the flag bit from the code byte.
     */
    public static void writeExtraBits(Encoder encoder, byte code, TextSegment4 delta) throws Exception {

        DistanceCode dcode = CODE_TABLE[code & 0xFF & 0x7F];
        encoder.writeBits(Math.abs(delta.getWidth()) - dcode.xBase, dcode.xBits);
        encoder.writeBits(Math.abs(delta.getHeight()) - dcode.yBase, dcode.yBits);
    }

    public static void decodeValues(BinaryReader2 reader, byte code, Offset16 delta) throws Exception {
        // A clear top bit means hidden; the low 7 bits pick the row.
        delta.hidden = (code & 0x80) == 0;
        DistanceCode dcode = CODE_TABLE[code & 0xFF & 0x7F];
        byte[] data = reader.readBytes(dcode.group - 1);
        BitReader decoder = new BitReader(new ByteBuffer2(data), true);
        try {
            // Bits are read in the same x-then-y order that writeExtraBits writes them.
            long dx = decoder.readBits(dcode.xBits);
            long dy = decoder.readBits(dcode.yBits);
            // Rows with a zero sign force that axis to 0, so pure vertical and horizontal moves
            // leave the other coordinate at zero. The results are narrowed to short.
            delta.originX = (short) (dcode.xSign * (dx + dcode.xBase));
            delta.originY = (short) (dcode.ySign * (dy + dcode.yBase));
        } finally {
            // The bit reader is closed even when reading throws.
            decoder.close();
        }
    }
}

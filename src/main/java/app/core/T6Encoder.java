/*
 * Compresses a 1-bit-per-pixel image with T.6 two-dimensional coding. compress checks the sample
 * layout, sizes a worst-case buffer, encodes into it and writes the bytes to the inherited output.
 * encode codes each row against the previous one in pass, vertical or horizontal mode, then
 * appends end-of-line codes, flushes the bit buffer and bit-reverses the bytes when reverseBits is
 * set. The bit buffer and count are instance state shared with the Compressor helpers, which is
 * why encode is synchronized and starts with resetBits.
 */
package app.core;

public final class T6Encoder extends Compressor {
    @Override
    public final int compress(byte[] data, int offset, int width, int height, int[] bitsPerSample, int rowStride) throws Exception {
        // A 3-sample or 8-bit image throws before anything is written.
        if (bitsPerSample.length != 1 || bitsPerSample[0] != 1) {
            throw new Exception("Bits per sample must be 1 for T6 compression!");
        }

        // Width 100 and height 10 gives ((50*12 + 2 + 7) / 8 + 2) * 10 + 12 = 792 bytes.
        byte[] buffer = new byte[(((width + 1) / 2 * 12 + 2 + 7) / 8 + 2) * height + 12];
        // encode reads rows from index 0, so a non-zero offset copies the data from that offset
        // onward.
        byte[] source = offset == 0 ? data : java.util.Arrays.copyOfRange(data, offset, data.length);
        int length = encode(source, rowStride, width, height, buffer);
        output.write(buffer, 0, length);
        return length;
    }

    /** Encodes the rows of a 1-bit image with two-dimensional coding against the previous row. */
    public final synchronized int encode(byte[] source, int rowStride, int width, int rows, byte[] out) {
        resetBits();
        int reverseIndex = 0;
        // The first row is coded with a null reference row.
        byte[] ref = null;
        int outIndex = 0;
        int srcStart = 0;
        int refStart = 0;
        while (true) {
            int remainingRows = rows - 1;
            if (rows == 0) {
                break;
            }
            int end = width;
            int a1;
            // When the row's first pixel bit is 1, a1 is 0; otherwise a1 is searched for from
            // pixel 0. b1 is found the same way on the reference row.
            if (((source[srcStart] & 0xff) >>> 7 & 1) != 0) {
                a1 = 0;
            } else {
                a1 = Compressor.nextChangingElement(source, srcStart, 0, end);
            }
            int b1;
            if ((ref == null ? 0 : (ref[refStart] & 0xff) >>> 7 & 1) != 0) {
                b1 = 0;
            } else {
                b1 = Compressor.nextChangingElement(ref, refStart, 0, end);
            }
            int a0 = 0;
            int a0Color = 0;
            while (true) {
                int b2 = Compressor.nextChangingElement(ref, refStart, b1, end);
                // The reference run ends before the coding line changes, so a pass code is written
                // and a0 moves to b2.
                if (b2 < a1) {
                    // pass mode
                    outIndex += writeCode(out, outIndex, Compressor.PASS_CODE, 0);
                    a0 = b2;
                } else {
                    // Offsets of -3..3 map to codes 0..6. With a1 = 10, b1 = 12 gives 5 and a
                    // vertical code, while b1 = 14 gives 7 and horizontal mode.
                    int delta = b1 - a1 + 3;
                    if (delta <= 6 && delta >= 0) {
                        // vertical mode
                        outIndex += writeCode(out, outIndex, Compressor.VERTICAL_CODES, delta);
                        a0 = a1;
                    } else {
                        // horizontal mode: two runs of opposite colors
                        int a2 = Compressor.nextChangingElement(source, srcStart, a1, end);
                        int afterCode = outIndex + writeCode(out, outIndex, Compressor.HORIZONTAL_CODE, 0);
                        // The first run, a0 to a1, is in a0's colour; the second, a1 to a2, is in
                        // the opposite colour.
                        int afterFirstRun = afterCode + writeRun(out, afterCode, a1 - a0, a0Color);
                        outIndex = afterFirstRun + writeRun(out, afterFirstRun, a2 - a1, a0Color ^ 1);
                        a0 = a2;
                    }
                }
                if (a0 >= end) {
                    break;
                }
                // Reads pixel a0 MSB-first: pixel 10 is bit 7 - 2 = 5 of byte 1.
                a0Color = (source[(a0 >>> 3) + srcStart] & 0xff) >>> 7 - (a0 & 7) & 1;
                a1 = Compressor.nextChangingElement(source, srcStart, a0, end);
                b1 = Compressor.nextChangingElement(ref, refStart, a0, end);
                // b1 must have the opposite colour to a0, so when it matches a0's colour the
                // search moves on to the next changing element.
                if ((ref == null ? 0 : (ref[(b1 >>> 3) + refStart] & 0xff) >>> 7 - (b1 & 7) & 1) == a0Color) {
                    b1 = Compressor.nextChangingElement(ref, refStart, b1, end);
                }
            }
            // ref points into the same array as source; only the start index marks the previous
            // row.
            ref = source;
            refStart = srcStart;
            srcStart += rowStride;
            rows = remainingRows;
        }
        // append two EOL codes and flush the bit buffer
        int bits = this.bitBuffer;
        int count = this.bitCount;
        // Shifting by the pending count places the codes just below the bits already buffered, and
        // the count grows by their 24 bits.
        this.bitBuffer = bits | 1048832 >>> count;
        this.bitCount = count + 24;
        int outPos = outIndex;
        // Emits the top byte each pass. A partial last byte is padded with the zeros that the left
        // shifts bring in.
        while (true) {
            int remainingBits = this.bitCount;
            if (remainingBits <= 0) {
                break;
            }
            int buffered = this.bitBuffer;
            out[outPos] = (byte) (buffered >>> 24);
            this.bitBuffer = buffered << 8;
            remainingBits -= 8;
            this.bitCount = remainingBits;
            outPos++;
        }
        // This is just outPos, the index just past the last flushed byte.
        int length = outIndex + (outPos - outIndex);
        // When reverseBits is set, every output byte is mapped through
        // BitTables.reversedBits after encoding is finished.
        if (reverseBits) {
            // reverseIndex starts at 0, so every output byte is reversed, not only those of the
            // final rows.
            for (; reverseIndex < length; reverseIndex++) {
                out[reverseIndex] = BitTables.reversedBits[out[reverseIndex] & 0xff];
            }
        }
        return length;
    }
}

/*
 * Compresses 1-bit images with T4 fax coding for TIFF output. compress sizes an output buffer and
 * calls encodeRows. encodeRows writes an end-of-line code before each row and codes rows
 * one-dimensionally or two-dimensionally against the row above. It then appends six end-of-line
 * codes and flushes the pending bits. configure keeps the fill and align flags in step with the
 * directory's T4 options.
 */
package app.core;

public final class T4FaxEncoder extends Compressor {
    public boolean align = false;
    public boolean fill = false;

    public final int encodeRows(boolean fill, boolean align, byte[] data, int rowStride,
                                int width, int height, byte[] output) {
        // Clears the bit accumulator so bits left from an earlier call do not reach this output.
        resetBits();
        int outputPos = 0;
        int inputPos = 0;
        for (int i = 0; i < height; i++) {
            // Odd rows are coded two-dimensionally against the previous row unless only 1D coding is used.
            if (fill || (i % 2 == 0)) {
                outputPos += writeEndOfLine(fill, align, true, output, outputPos);
                outputPos += encodeRow1D(data, inputPos, width, output, outputPos);
            } else {
                // bits is the colour at a0; a row starts as colour 0, and horizontal mode writes
                // its two runs as bits and then bits ^ 1.
                int bits = 0;
                int a0 = 0;
                outputPos += writeEndOfLine(fill, align, false, output, outputPos);
                // Row 0 is even and always coded 1D, so an odd row always has a row above it one
                // stride back.
                int previousRowPos = inputPos - rowStride;
                // If the first pixel (the top bit) is set, a1 is 0; otherwise it is the row's
                // first changing element. b1 is found the same way in the row above.
                int a1 = (data[inputPos + a0] & 0xFF) >>> 7 & 1;
                if (a1 != 0) {
                    a1 = 0;
                } else {
                    a1 = nextChangingElement(data, inputPos, a0, width);
                }
                int b1 = (data[previousRowPos + a0] & 0xFF) >>> 7 & 1;
                if (b1 != 0) {
                    b1 = 0;
                } else {
                    b1 = nextChangingElement(data, previousRowPos, a0, width);
                }
                do {
                    int b2 = nextChangingElement(data, previousRowPos, b1, width);
                    // Pass, vertical or horizontal mode
                    if (b2 < a1) {
                        outputPos += writeCode(output, outputPos, PASS_CODE, 0);
                        a0 = b2;
                    } else {
                        // Offsets of -3..3 between b1 and a1 become indexes 0..6 into the seven
                        // vertical codes; a1 = 10 and b1 = 12 give index 5.
                        int delta = b1 - a1 + 3;
                        if (delta <= 6 && delta >= 0) {
                            outputPos += writeCode(output, outputPos, VERTICAL_CODES, delta);
                            a0 = a1;
                        } else {
                            // Horizontal mode writes the run a0 to a1 and then the run a1 to a2,
                            // in opposite colours.
                            int a2 = nextChangingElement(data, inputPos, a1, width);
                            outputPos += writeCode(output, outputPos, HORIZONTAL_CODE, 0);
                            outputPos += writeRun(output, outputPos, a1 - a0, bits);
                            outputPos += writeRun(output, outputPos, a2 - a1, bits ^ 1);
                            a0 = a2;
                        }
                    }
                    if (a0 >= width) {
                        break;
                    }
                    // Reads pixel a0 with the most significant bit first: a0 = 11 reads byte 1 of
                    // the row, bit 7 - 3 = 4.
                    bits = ((data[(a0 >>> 3) + inputPos] & 0xFF) >>> (7 - (a0 & 7))) & 1;
                    a1 = nextChangingElement(data, inputPos, a0, width);
                    b1 = nextChangingElement(data, previousRowPos, a0, width);
                    // b1 must differ in colour from a0; if the element found has the same colour,
                    // the next changing element is taken.
                    int s = ((data[(b1 >>> 3) + previousRowPos] & 0xFF) >>> (7 - (b1 & 7))) & 1;
                    if (s == bits) {
                        b1 = nextChangingElement(data, previousRowPos, b1, width);
                    }
                } while (true);
            }
            inputPos += rowStride;
        }
        int i = 0;
        // Six end-of-line codes close the data.
        while (i < 6) {
            outputPos += writeEndOfLine(fill, align, true, output, outputPos);
            i++;
        }
        // Bytes are taken from the top of the 32-bit buffer; a partial last byte is filled with
        // the zero bits shifted in.
        while (bitCount > 0) {
            output[outputPos] = (byte) (bitBuffer >>> 24);
            bitBuffer <<= 8;
            bitCount -= 8;
            outputPos++;
        }
        if (reverseBits) {
            // With reverseBits set, every output byte is mirrored through the lookup table.
            for (int k = 0; k < outputPos; k++) {
                output[k] = BitTables.reversedBits[output[k] & 255];
            }
        }
        return outputPos;
    }

    @Override
    public final void configure(TiffDirectory directory) {
        super.configure(directory);
        if (directory.getT4Options() == -1) {
            // With no options stored, the flags are written back: bit 0 when fill is off and bit 2
            // when align is on, so fill off with align on stores 5. Otherwise the flags are read
            // from the stored options.
            directory.setT4Options(new long[]{((fill ? 1 : 0) ^ 1) | (align ? 4 : 0)});
        } else {
            int options = directory.getT4Options();
            fill = (options & 1) == 0;
            align = (options & 4) == 4;
        }
    }

    @Override
    public final int compress(byte[] input, int offset, int width, int height, int[] bitsPerComponent, int rowStride) throws Exception {
        if (bitsPerComponent.length != 1 || bitsPerComponent[0] != 1) {
            throw new Exception("Bits per sample must be 1 for T4 compression!");
        } else {
            // The size allows about 12 bits per two pixels plus fixed bits per row, rounded to
            // bytes, plus 12; width 8 and height 2 give (2 + 57 / 8) * 2 + 12 = 30.
            byte[] output = new byte[(2 + (7 + 12 * ((1 + width) / 2) + 2) / 8) * height + 12];
            // A non-zero offset copies the tail so encodeRows can start indexing at 0.
            byte[] source = offset == 0 ? input : java.util.Arrays.copyOfRange(input, offset, input.length);
            int length = encodeRows(fill, align, source, rowStride, width, height, output);
            this.output.write(output, 0, length);
            return length;
        }
    }
}

package app.core;

import java.nio.ByteOrder;

/**
 * CCITT fax coding of a 1-bit image for a PDF /CCITTFaxDecode stream. Mode 3 codes every row
 * one-dimensionally (/K 0), mode 4 codes each row against the one before (/K -1). The stream is
 * read with BlackIs1 false, so 0 bits are black there, while the coders take 0 bits as white:
 * the rows are inverted before coding.
 */
public final class PixelCodec {
    public T4FaxEncoder oneDimensional;
    public T6Encoder twoDimensional;

    /** Creates the two coders. */
    public final void initialize() {
        this.oneDimensional = new T4FaxEncoder();
        this.twoDimensional = new T6Encoder();
    }

    /**
     * Sets the Group 3 coder to the form /K 0 reads: every row one-dimensional, end-of-line codes
     * not padded to a byte boundary.
     */
    public final void prepare() {
        this.oneDimensional.fill = true;
        this.oneDimensional.align = false;
    }

    /** Both coders put the first pixel of a byte in its highest bit, the order PDF reads. */
    public final void configure() {
        this.oneDimensional.reverseBits = false;
        this.twoDimensional.reverseBits = false;
    }

    /**
     * Codes rows of columns pixels, packed most significant bit first with rows padded to whole
     * bytes, and writes the code to output. Rows missing from data are coded white.
     */
    public final void process(byte[] data, int mode, float rows, int columns, OutputPosition output) throws Exception {
        int height = (int) rows;
        int stride = (columns + 7) / 8;
        byte[] inverted = new byte[stride * height];
        int count = Math.min(data.length, inverted.length);
        for (int i = 0; i < count; i++) {
            inverted[i] = (byte) ~data[i];
        }
        Compressor coder = mode == 3 ? this.oneDimensional : this.twoDimensional;
        coder.output = new ByteWriter(ByteOrder.BIG_ENDIAN, output);
        coder.compress(inverted, 0, columns, height, new int[] {1}, stride);
    }
}

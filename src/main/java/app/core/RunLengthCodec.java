/*
 * Provides a byte-level run-length scheme built on an escape byte. encodeRuns chooses the least
 * frequent byte value as the escape and writes it first. Runs longer than three bytes become the
 * triple escape, count, value, and a literal escape byte becomes escape, 0. compressBytes reverses
 * that format through a small state machine kept in a codec instance. In that machine, lastByte
 * holds the escape read from the header and runLength holds the pending count.
 */
package app.core;

public final class RunLengthCodec {
    public byte lastByte;
    public int runLength;
    public int state = 0;

    /**
     * A count of 0 gives an empty array, and a negative count throws NegativeArraySizeException.
     */
    public static byte[] repeatByte(byte value, int count) {
        byte[] output = new byte[count];
        for (int i = 0; i < count; i++) output[i] = value;
        return output;
    }

    /**
     * Decodes the encodeRuns format. For example, with escape E the input E E 5 A yields AAAAA,
     * and E 0 yields a single E. An input of just the header yields an empty array.
     */
    public static byte[] compressBytes(byte[] bytes) throws Exception {
        ByteBuffer2 buffer2 = new ByteBuffer2();
        try {
            byte[] fragment;
            RunLengthCodec encoder = new RunLengthCodec();
            for (int i = 0; i < bytes.length; i++) {
                byte nextByte = bytes[i];
                switch (encoder.state) {
                    // The first byte is the escape header, so it produces no output.
                    case 0:
                        fragment = ArrayUtils.EMPTY_BYTES;
                        encoder.state = 1;
                        encoder.lastByte = nextByte;
                        break;
                    case 1:
                        if (nextByte == encoder.lastByte) {
                            fragment = ArrayUtils.EMPTY_BYTES;
                            encoder.state = 2;
                            break;
                        } else {
                            fragment = repeatByte(nextByte, 1);
                            break;
                        }
                    case 2:
                        // A zero after the escape stands for one literal escape byte. Any other
                        // value is a run count, masked to the range 1..255.
                        if (nextByte == (byte) 0) {
                            fragment = repeatByte(encoder.lastByte, 1);
                            encoder.state = 1;
                            break;
                        } else {
                            fragment = ArrayUtils.EMPTY_BYTES;
                            encoder.runLength = nextByte & 255;
                            encoder.state = 3;
                            break;
                        }
                    case 3:
                        fragment = repeatByte(nextByte, encoder.runLength);
                        encoder.state = 1;
                        break;
                    default:
                        fragment = ArrayUtils.EMPTY_BYTES;
                        break;
                }
                // Empty fragments are skipped, so only real output reaches the buffer.
                if (fragment.length > 0) buffer2.write(fragment, 0, fragment.length);
            }
            return buffer2.toByteArray();
        } finally {
            buffer2.close();
        }
    }

    public static byte[] encodeRuns(byte[] bytes) throws Exception {
        int i;
        int j;
        int[] counts = new int[256];
        // Builds a histogram of all 256 byte values.
        for (byte b : bytes) counts[b & 255]++;
        int minCount = counts[0];
        byte minVal = (byte) 0;
        i = 1;
        // The search stops once a count of 0 is held, because nothing can be rarer. Ties go to the
        // lowest byte value because the test is strict. For example, for input {1,1,2}, counts[0]
        // is 0 and the escape is 0.
        while (i < 256 && minCount != 0) {
            if (counts[i] < minCount) {
                minCount = counts[i];
                minVal = (byte) i;
            }
            i++;
        }
        // The least frequent byte value serves as the escape marker.
        byte escapeByte = minVal;
        ByteBuffer2 buffer2 = new ByteBuffer2();
        try {
            // The escape byte is written as a header because the decoder's first state reads it
            // back. Empty input therefore encodes to this single byte.
            buffer2.writeByte(escapeByte);
            i = 0;
            while (i < bytes.length) {
                j = 1;
                // Measures the run starting at i, capped at 255 so the count fits in one byte. j
                // is wrapped through a byte cast and is always read masked with 255.
                while ((j & 255) + i < bytes.length && bytes[(j & 255) + i] == bytes[i] && (j & 255) < 255) {
                    j = (byte) (j + 1);
                }
                // Only runs of 4 or more become a 3-byte triple. For a shorter run, one byte is
                // written and j resets to 1, so each repeat is handled again on the next pass.
                if ((j & 255) > 3) {
                    buffer2.writeByte(escapeByte);
                    buffer2.writeByte((byte) j);
                    buffer2.writeByte(bytes[i]);
                } else {
                    buffer2.writeByte(bytes[i]);
                    if (bytes[i] == escapeByte) {
                        // A literal escape is followed by 0, which the decoder tells apart from a
                        // run count. Real counts are always above 3.
                        buffer2.writeByte((byte) 0);
                    }
                    j = 1;
                }
                i += j & 255;
            }
            return buffer2.toByteArray();
        } finally {
            buffer2.close();
        }
    }
}

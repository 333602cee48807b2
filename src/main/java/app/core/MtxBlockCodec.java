package app.core;

import java.util.Arrays;

/**
 * Expands one MicroType Express block written by LineStyleWriter.encode: the byte count, then
 * literals, copies and repeats read through the adaptive Huffman trees of an LzwState set up for
 * that count, over a window that starts with the state's preset dictionary.
 */
public final class MtxBlockCodec {
    public static byte[] decode(byte[] data) throws Exception {
        ByteBuffer2 buffer = new ByteBuffer2(data);
        try {
            BitReader in = new BitReader(buffer, true);
            int length = (int) in.readBits(24);
            LzwState state = new LzwState(length, in);
            byte[] dictionary = state.getCodeBytes();
            byte[] window = Arrays.copyOf(dictionary, dictionary.length + length);
            int pos = dictionary.length;
            int end = window.length;
            while (pos < end) {
                int symbol = state.getTableC().decode();
                if (symbol < 256) {
                    window[pos++] = (byte) symbol;
                    continue;
                }
                int copyLength;
                int distance;
                if (symbol >= state.getSize()) {
                    // The previous 2, 4 or 6 bytes once more.
                    copyLength = symbol == state.getSize() ? 2 : symbol == state.getBase() ? 4 : 6;
                    distance = copyLength;
                } else {
                    int code = symbol - 256;
                    int digits = code / 8 + 1;
                    int chunk = code % 8;
                    int lengthValue = chunk & 3;
                    while ((chunk & 4) != 0) {
                        chunk = state.getTableA().decode();
                        lengthValue = lengthValue << 2 | chunk & 3;
                    }
                    copyLength = lengthValue + 2;
                    int distanceValue = 0;
                    for (int i = 0; i < digits; i++) {
                        distanceValue = distanceValue << 3 | state.getTableB().decode();
                    }
                    distance = distanceValue + 1;
                }
                // A copy may overlap the bytes it writes, so it goes byte by byte.
                for (int i = 0; i < copyLength && pos < end; i++, pos++) {
                    window[pos] = window[pos - distance];
                }
            }
            return Arrays.copyOfRange(window, dictionary.length, end);
        } finally {
            buffer.close();
        }
    }
}

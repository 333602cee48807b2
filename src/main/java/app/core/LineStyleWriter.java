package app.core;

/**
 * Compresses one MicroType Express block: an LZ77 coder over a window that starts with the preset
 * dictionary of LzwState, whose symbols go through the three adaptive Huffman trees of the state.
 * The stream starts with the byte count in 24 bits. A symbol of the main tree (table C) below 256
 * is a literal byte. Symbols from 256 below getSize() are copies: (symbol - 256) / 8 + 1 is the
 * number of 3-bit distance digits, sent after the length through table B, and (symbol - 256) % 8
 * is the first 3-bit length chunk; a chunk holds two bits of length - 2 and, in its top bit,
 * whether another chunk follows through table A. getSize(), getBase() and getLimit() repeat the
 * previous 2, 4 or 6 bytes. MtxBlockCodec.decode reverses it.
 */
public final class LineStyleWriter {
    /** The dictionary that precedes the data in the window. */
    public static final int PRESET = 7168;
    /** Candidate positions tried per match search. */
    public static final int MAX_CHAIN = 32;
    public static final int MAX_LENGTH = 2048;

    public static byte[] encode(byte[] data) throws Exception {
        ByteBuffer2 buffer = new ByteBuffer2();
        try {
            Encoder out = new Encoder(buffer, true);
            out.writeBits(data.length, 24);
            LzMatchWindow state = new LzMatchWindow(data, out);
            byte[] window = state.window;
            int end = window.length;
            int pos = PRESET;
            // The pair that starts at the dictionary's last byte.
            if (pos < end) {
                state.insertPosition(pos);
            }
            while (pos < end) {
                int bestLength = 0;
                int bestDistance = 0;
                int max = Math.min(end - pos, MAX_LENGTH);
                if (max >= 2) {
                    int key = (window[pos] & 0xff) << 8 | window[pos + 1] & 0xff;
                    int tries = 0;
                    // The chain is newest first, so distances only grow along it.
                    for (LinkedNode node = state.getTable().get(key); node != null && tries < MAX_CHAIN; node = node.next, tries++) {
                        int distance = pos - node.getValue();
                        if (distance > state.getMaxCodes()) {
                            break;
                        }
                        int length = state.matchLength(node.getValue(), pos, max);
                        if (length > bestLength) {
                            bestLength = length;
                            bestDistance = distance;
                            if (length == max) {
                                break;
                            }
                        }
                    }
                }
                int repeat = repeatLength(window, pos, max);
                int step;
                if (repeat > 0 && repeat >= bestLength) {
                    state.getTableC().encode(repeat == 2 ? state.getSize() : repeat == 4 ? state.getBase() : state.getLimit());
                    step = repeat;
                } else if (bestLength >= 3 || bestLength == 2 && bestDistance <= 64) {
                    writeCopy(state, bestLength, bestDistance);
                    step = bestLength;
                } else {
                    state.getTableC().encode(window[pos] & 0xff);
                    step = 1;
                }
                for (int i = 1; i <= step && pos + i < end; i++) {
                    state.insertPosition(pos + i);
                }
                pos += step;
            }
            out.finish();
            return buffer.toByteArray();
        } finally {
            buffer.close();
        }
    }

    /** 6, 4 or 2 when the next that many bytes repeat the ones before them, else 0. */
    public static int repeatLength(byte[] window, int pos, int max) {
        for (int n = 6; n >= 2; n -= 2) {
            if (n > max) {
                continue;
            }
            boolean same = true;
            for (int i = 0; i < n && same; i++) {
                same = window[pos + i] == window[pos - n + i];
            }
            if (same) {
                return n;
            }
        }
        return 0;
    }

    public static void writeCopy(LzwState state, int length, int distance) throws Exception {
        int lengthValue = length - 2;
        int chunks = 1;
        while (chunks < 16 && lengthValue >= 1 << 2 * chunks) {
            chunks++;
        }
        int distanceValue = distance - 1;
        int digits = 1;
        while (distanceValue >= 1L << 3 * digits) {
            digits++;
        }
        for (int i = chunks - 1; i >= 0; i--) {
            int chunk = lengthValue >> 2 * i & 3;
            if (i > 0) {
                chunk |= 4;
            }
            if (i == chunks - 1) {
                state.getTableC().encode(256 + (digits - 1) * 8 + chunk);
            } else {
                state.getTableA().encode(chunk);
            }
        }
        for (int i = digits - 1; i >= 0; i--) {
            state.getTableB().encode(distanceValue >> 3 * i & 7);
        }
    }
}

package app.core;

import java.io.IOException;

/**
 * Reads TIFF strips compressed with LZW (compression 5): codes of 9 to 12 bits, high bit first;
 * 256 clears the table and 257 ends the strip. The code width grows one code early, when the
 * next free entry reaches 511, 1023 and 2047.
 */
public class LzwDecoder extends OutputSink {
    public static final int CLEAR_CODE = 256;
    public static final int END_CODE = 257;

    /** Entry i is the string prefix[i] followed by suffix[i]; length[i] is its length. */
    public final int[] prefix = new int[4096];
    public final byte[] suffix = new byte[4096];
    public final int[] length = new int[4096];
    public int nextCode;
    public int codeWidth;

    public byte[] data;
    public int bytePos;
    public int bitBuffer;
    public int bitsInBuffer;

    public LzwDecoder() {
        for (int i = 0; i < 256; i++) {
            prefix[i] = -1;
            suffix[i] = (byte) i;
            length[i] = 1;
        }
    }

    public final void resetTable() {
        nextCode = 258;
        codeWidth = 9;
    }

    /** The next code, or END_CODE when the data runs out. */
    public final int nextCode() {
        while (bitsInBuffer < codeWidth) {
            if (bytePos >= data.length) {
                return END_CODE;
            }
            bitBuffer = (bitBuffer << 8) | (data[bytePos++] & 0xFF);
            bitsInBuffer += 8;
        }
        int code = (bitBuffer >> (bitsInBuffer - codeWidth)) & ((1 << codeWidth) - 1);
        bitsInBuffer -= codeWidth;
        return code;
    }

    /** Writes the string of code backwards from its end; returns the new output position. */
    public final int writeString(int code, byte[] out, int pos) {
        int len = length[code];
        int end = Math.min(pos + len, out.length);
        int c = code;
        for (int i = pos + len - 1; i >= pos; i--) {
            if (i < end) {
                out[i] = suffix[c];
            }
            c = prefix[c];
        }
        return pos + len;
    }

    public final void addString(int oldCode, byte first) {
        if (nextCode >= 4096) {
            return;
        }
        prefix[nextCode] = oldCode;
        suffix[nextCode] = first;
        length[nextCode] = length[oldCode] + 1;
        nextCode++;
        if (nextCode == 511) {
            codeWidth = 10;
        } else if (nextCode == 1023) {
            codeWidth = 11;
        } else if (nextCode == 2047) {
            codeWidth = 12;
        }
    }

    /** Decodes the whole strip into out; returns how many bytes were produced. */
    public final int decode(byte[] compressed, byte[] out) throws IOException {
        data = compressed;
        bytePos = 0;
        bitBuffer = 0;
        bitsInBuffer = 0;
        resetTable();
        int pos = 0;
        int oldCode = -1;
        int code;
        while (pos < out.length && (code = nextCode()) != END_CODE) {
            if (code == CLEAR_CODE) {
                resetTable();
                code = nextCode();
                if (code == END_CODE) {
                    break;
                }
                pos = writeString(code, out, pos);
                oldCode = code;
                continue;
            }
            if (oldCode == -1) {
                // The first code after the start must be a literal.
                if (code > 255) {
                    throw new IOException("LZW data does not start with a clear code or a literal");
                }
                pos = writeString(code, out, pos);
                oldCode = code;
                continue;
            }
            if (code < nextCode) {
                pos = writeString(code, out, pos);
                addString(oldCode, firstByte(code));
            } else if (code == nextCode) {
                // The KwKwK case: the string of the old code followed by its own first byte.
                byte first = firstByte(oldCode);
                addString(oldCode, first);
                pos = writeString(code, out, pos);
            } else {
                throw new IOException("Invalid LZW code " + code);
            }
            oldCode = code;
        }
        return Math.min(pos, out.length);
    }

    private byte firstByte(int code) {
        int c = code;
        while (prefix[c] != -1) {
            c = prefix[c];
        }
        return suffix[c];
    }

    /** Decodes the strip into packed rows, then spreads them over the stride. */
    @Override
    public void writeRows(byte[] buffer, int offset, int bitsPerPixel, int rowSizeInBytes) throws Exception {
        stream.writeLong(stripOffset);
        byte[] compressed = new byte[byteCount];
        reader.readFully(compressed, 0, byteCount);
        int packedRowSize = (regionWidth * bitsPerPixel + 7) / 8;
        byte[] out = new byte[packedRowSize * regionHeight];
        decode(compressed, out);
        for (int row = 0; row < regionHeight; row++) {
            System.arraycopy(out, row * packedRowSize, buffer, offset + row * rowSizeInBytes, packedRowSize);
        }
    }
}

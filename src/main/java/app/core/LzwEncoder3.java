/*
 * LZW encoder in the GIF style. It reads width*height byte pixel indices and writes the initial
 * code size, then the codes. The codes are packed least-significant-bit first into sub-blocks of
 * at most 254 bytes, each block preceded by its length, and a zero byte ends the stream. An
 * open-addressed hash table of 5003 slots maps each (prefix, pixel) pair to its code. Code width
 * starts at literalBits + 1 and grows up to 12 bits; when all 4096 codes are used, the table is
 * cleared and a clear code is sent. encode resets all of its state, and emitCode depends on the
 * code size and limits that encode sets up.
 */
package app.core;

import java.io.IOException;
import java.io.OutputStream;

/**
 * LZW (GIF-style) encoder.
 */
public final class LzwEncoder3 {
    public int width;
    public int height;
    public byte[] input;
    public int literalBits;
    public int maxBits = 12;
    public int maxTableSize = 1 << this.maxBits;
    /**
     * Probe table: hashKeys holds the packed (pixel, prefix) pair, or -1 when empty, and hashCodes
     * holds the code assigned in the same slot.
     */
    public int[] hashKeys = new int[5003];
    public int[] hashCodes = new int[5003];

    public int hashSize = 5003;

    public int nextCode = 0;
    public boolean resetPending = false;
    public int bitBuffer = 0;
    public int bitCount = 0;
    public int[] bitMasks = new int[]{0, 1, 3, 7, 15, 31, 63, 127, 255, 511, 1023, 2047, 4095, 8191, 16383, 32767, 65535};
    public byte[] pending = new byte[256];
    public int pendingCount;
    public int remaining;

    public int inputPos;

    public int initialCodeSize;
    public int codeSize;
    public int maxCode;
    public int clearCode;
    public int endCode;

    public LzwEncoder3(int width, int height, byte[] input, int colorDepth) {
        this.width = width;
        this.height = height;
        this.input = input;
        // Code size is at least 2, even for 1-bit color.
        this.literalBits = Math.max(2, colorDepth);
    }

    public final void encode(OutputStream out) throws IOException {
        out.write(this.literalBits);
        this.remaining = this.width * this.height;
        this.inputPos = 0;
        this.initialCodeSize = this.literalBits + 1;
        this.resetPending = false;
        this.codeSize = this.initialCodeSize;
        this.maxCode = (1 << this.codeSize) - 1;
        // Minus binds tighter than shift, so this is 1 << literalBits. For 8-bit input the clear
        // code is 256, the end code 257 and the first free code 258, with a 9-bit start width and
        // maxCode 511.
        this.clearCode = 1 << this.initialCodeSize - 1;
        this.endCode = this.clearCode + 1;
        this.nextCode = this.clearCode + 2;
        this.pendingCount = 0;
        int prefix = this.readPixel();
        int size = this.hashSize;

        int shiftBits;
        // Counts the doublings of 5003 needed to reach 65536. Four are needed (5003 → 80048),
        // giving a hashShift of 4.
        for(shiftBits = 0; size < 65536; size *= 2) {
            ++shiftBits;
        }

        int hashShift = 8 - shiftBits;
        int tableSize = this.hashSize;
        this.clearHashTable(tableSize);
        this.emitCode(this.clearCode, out);

        outer:
        while(true) {
            int pixel = this.readPixel();
            if (pixel == -1) {
                break;
            }

            // Packs the pixel above the 12 prefix bits, so each (prefix, pixel) pair gives a
            // distinct key.
            int key = (pixel << this.maxBits) + prefix;
            // With pixel < 256 and prefix < 4096, pixel << 4 ^ prefix stays below 4096, so the
            // first probe is always inside the table.
            int index = pixel << hashShift ^ prefix;
            if (this.hashKeys[index] == key) {
                prefix = this.hashCodes[index];
                continue;
            }

            // On a collision, probing moves backward by tableSize - index and wraps around. It
            // stops at a match or at the first empty (-1) slot, and that empty slot is where a new
            // code is stored.
            if (this.hashKeys[index] >= 0) {
                // secondary probe with a stride derived from the hash index
                int step = tableSize - index;
                if (index == 0) {
                    step = 1;
                }

                do {
                    index -= step;
                    if (index < 0) {
                        index += tableSize;
                    }

                    if (this.hashKeys[index] == key) {
                        prefix = this.hashCodes[index];
                        continue outer;
                    }
                } while (this.hashKeys[index] >= 0);
            }

            // The current string has no code for its extension, so its code is written and the new
            // pair is added to the table.
            this.emitCode(prefix, out);
            int code = this.nextCode;
            if (code < this.maxTableSize) {
                this.nextCode = code + 1;
                this.hashCodes[index] = code;
                this.hashKeys[index] = key;
            } else {
                this.clearHashTable(this.hashSize);
                this.nextCode = this.clearCode + 2;
                this.resetPending = true;
                this.emitCode(this.clearCode, out);
            }

            // The pixel that broke the match starts the next string.
            prefix = pixel;
        }

        this.emitCode(prefix, out);
        this.emitCode(this.endCode, out);
        out.write(0);
    }

    public final void clearHashTable(int size) {
        for(int i = 0; i < size; ++i) {
            // -1 marks a free slot, which is what the probe loops test with >= 0.
            this.hashKeys[i] = -1;
        }

    }

    public final void flushBlock(OutputStream out) throws IOException {
        // Each sub-block is written as a length byte followed by that many data bytes.
        if (this.pendingCount > 0) {
            out.write(this.pendingCount);
            out.write(this.pending, 0, this.pendingCount);
            this.pendingCount = 0;
        }
    }

    public final void writeByte(byte value, OutputStream out) throws IOException {
        byte[] block = this.pending;
        int count = this.pendingCount;
        this.pendingCount = count + 1;
        block[count] = value;
        // Blocks are flushed at 254 bytes, which stays under the single-byte length limit of 255.
        if (this.pendingCount >= 254) {
            this.flushBlock(out);
        }

    }

    public final void emitCode(int code, OutputStream out) throws IOException {
        // Keeps only the bits that have not been written yet, then puts the new code just above
        // them.
        this.bitBuffer &= this.bitMasks[this.bitCount];
        if (this.bitCount > 0) {
            this.bitBuffer |= code << this.bitCount;
        } else {
            this.bitBuffer = code;
        }

        // Writes out every whole byte and keeps any leftover bits for the next code.
        for(this.bitCount += this.codeSize; this.bitCount >= 8; this.bitCount -= 8) {
            this.writeByte((byte)(this.bitBuffer & 255), out);
            this.bitBuffer >>= 8;
        }

        // The width changes only after the current code is written, so a code always uses the
        // width in force before it was assigned.
        if (this.nextCode > this.maxCode || this.resetPending) {
            if (this.resetPending) {
                this.codeSize = this.initialCodeSize;
                this.maxCode = (1 << this.codeSize) - 1;
                this.resetPending = false;
            } else {
                ++this.codeSize;
                if (this.codeSize == this.maxBits) {
                    // At 12 bits maxCode becomes 4096, and nextCode never goes above it, so the
                    // width stops growing.
                    this.maxCode = this.maxTableSize;
                } else {
                    this.maxCode = (1 << this.codeSize) - 1;
                }
            }
        }

        // After the end code, the leftover bits are padded out to a final byte and the last block
        // is flushed.
        if (code == this.endCode) {
            while(this.bitCount > 0) {
                this.writeByte((byte)(this.bitBuffer & 255), out);
                this.bitBuffer >>= 8;
                this.bitCount -= 8;
            }

            this.flushBlock(out);
        }

    }

    /**
     * Returns the next pixel as an unsigned 0–255 value, or -1 after width*height pixels.
     */
    public final int readPixel() {
        if (this.remaining == 0) {
            return -1;
        } else {
            --this.remaining;
            byte value = this.input[this.inputPos++];
            return value & 255;
        }
    }
}

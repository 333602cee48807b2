/*
 * Packs single bits into buffer one byte at a time, most significant bit first. bitMask marks the
 * current bit (128 down to 1), and addToAccumulator sets that bit in currentByte. shiftMask moves
 * to the next bit, and after bit 1 it stores the byte and advances position. flush writes a byte
 * that is only partly filled.
 */
package app.core;

public final class BiLevelEffect {
    public byte[] buffer;
    public int position;
    public int bitMask;
    public int currentByte;

    public BiLevelEffect(byte[] buffer) {
        this.buffer = buffer;
        reset();
    }

    public final void flush() {
        if (bitMask != 128 && position < buffer.length) {
            writeToBuffer();
        }
    }

    public final void writeToBuffer() {
        buffer[position] = (byte)(currentByte);
    }
    
    public final void reset() {
        bitMask = 128;
        currentByte = 0;
    }

    public final void shiftMask() {
        if ((bitMask == 1 ? 1 : 0) != 0) {
            writeToBuffer();
            setPosition(position + 1);
        } else {
            bitMask >>= 1;
        }
    }

    public final void addToAccumulator() {
        currentByte += (byte) bitMask & 0xff;
    }

    /**
     * The pending byte is flushed to the old position before reset clears it, so moving the
     * position loses no bits that were already set.
     */
    public final void setPosition(int value) {
        flush();
        reset();
        position = value;
    }
}

package app.core;

/**
 * Base of the digests with 64-byte blocks and a 64-bit message length (MD5, SHA-224, SHA-256,
 * RIPEMD): it gathers input into 4-byte words for processWord, and finishPadding appends the
 * 0x80 byte, the zero padding and the length in bits through processLength before the last
 * processBlock. Subclasses hold the chaining state and write the digest in doFinal.
 */
public abstract class BaseDigest implements ExtendedDigest, StateCopyable {
    public static final int BLOCK_LENGTH = 64;

    public final byte[] partialWord = new byte[4];
    public int partialWordOffset;
    public long byteCount;

    public BaseDigest() {
    }

    /** Copy constructor: the copy continues the message where t stands. */
    public BaseDigest(BaseDigest t) {
        copyBaseState(t);
    }

    public final void copyBaseState(BaseDigest t) {
        System.arraycopy(t.partialWord, 0, partialWord, 0, partialWord.length);
        partialWordOffset = t.partialWordOffset;
        byteCount = t.byteCount;
    }

    @Override
    public final void update(byte in) {
        partialWord[partialWordOffset++] = in;
        if (partialWordOffset == partialWord.length) {
            processWord(partialWord, 0);
            partialWordOffset = 0;
        }
        byteCount++;
    }

    @Override
    public final void update(byte[] in, int inOff, int len) {
        len = Math.max(0, len);
        int i = 0;
        // fill the current word
        if (partialWordOffset != 0) {
            while (i < len) {
                partialWord[partialWordOffset++] = in[inOff + i++];
                if (partialWordOffset == 4) {
                    processWord(partialWord, 0);
                    partialWordOffset = 0;
                    break;
                }
            }
        }
        // whole words straight from the input
        int limit = ((len - i) & ~3) + i;
        for (; i < limit; i += 4) {
            processWord(in, inOff + i);
        }
        // the rest waits for the next word
        while (i < len) {
            partialWord[partialWordOffset++] = in[inOff + i++];
        }
        byteCount += len;
    }

    /** Pads the message and processes the last block; the chaining state then holds the digest. */
    public final void finishPadding() {
        long bitLength = byteCount << 3;
        update((byte) 128);
        while (partialWordOffset != 0) {
            update((byte) 0);
        }
        processLength(bitLength);
        processBlock();
    }

    @Override
    public void reset() {
        byteCount = 0;
        partialWordOffset = 0;
        for (int i = 0; i < partialWord.length; i++) {
            partialWord[i] = 0;
        }
    }

    /** The block length in bytes. */
    @Override
    public final int getByteLength() {
        return BLOCK_LENGTH;
    }

    public abstract void processWord(byte[] in, int inOff);

    public abstract void processLength(long bitLength);

    public abstract void processBlock();
}

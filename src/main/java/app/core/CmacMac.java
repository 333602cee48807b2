package app.core;

/**
 * CMAC (NIST SP 800-38B) over a 64- or 128-bit block engine: CBC-MAC with a zero IV whose last
 * block is XORed with the subkey K1 when it is complete, or padded with 10...0 and XORed with K2
 * when it is not. The MAC is the first macSizeInBits / 8 bytes of the last cipher block.
 */
public final class CmacMac implements BlockCipher {
    public final BlockEngine cipher;
    public final int macSize;
    public final int blockSize;
    public final byte[] chain;
    public final byte[] buffer;
    public int bufferPos;
    public byte[] k1;
    public byte[] k2;

    public CmacMac(BlockEngine cipher, int macSizeInBits) {
        if (macSizeInBits % 8 != 0) {
            throw new IllegalArgumentException("MAC size must be multiple of 8");
        }
        if (macSizeInBits > cipher.getBlockSize() * 8) {
            throw new IllegalArgumentException("MAC size must be less or equal to " + cipher.getBlockSize() * 8);
        }
        if (cipher.getBlockSize() != 8 && cipher.getBlockSize() != 16) {
            throw new IllegalArgumentException("Block size must be either 64 or 128 bits");
        }
        this.cipher = cipher;
        this.macSize = macSizeInBits / 8;
        this.blockSize = cipher.getBlockSize();
        this.chain = new byte[blockSize];
        this.buffer = new byte[blockSize];
    }

    @Override
    public final String getAlgorithmName() {
        return cipher.getAlgorithmName();
    }

    /** Keys the engine and derives the subkeys from the encryption of the zero block. */
    @Override
    public final void init(KeyPairMarker params) {
        cipher.init(true, params);
        byte[] l = new byte[blockSize];
        cipher.processBlock(l, 0, l, 0);
        k1 = doubleLu(l);
        k2 = doubleLu(k1);
        reset();
    }

    /** Multiplies by x in GF(2^n): a left shift by one bit, reduced by the block size's polynomial. */
    public static byte[] doubleLu(byte[] in) {
        byte[] out = new byte[in.length];
        int carry = 0;
        for (int i = in.length - 1; i >= 0; i--) {
            int b = in[i] & 0xFF;
            out[i] = (byte) ((b << 1) | carry);
            carry = b >>> 7;
        }
        if (carry != 0) {
            out[in.length - 1] ^= in.length == 16 ? (byte) 0x87 : (byte) 0x1B;
        }
        return out;
    }

    @Override
    public final int getMacSize() {
        return macSize;
    }

    @Override
    public final void update(byte in) {
        // A full buffer is processed only when more input comes, so the last block waits for
        // doFinal.
        if (bufferPos == blockSize) {
            processBuffer();
        }
        buffer[bufferPos++] = in;
    }

    @Override
    public final void update(byte[] in, int inOff, int len) {
        if (len < 0) {
            throw new IllegalArgumentException("Can't have a negative input length!");
        }
        for (int i = 0; i < len; i++) {
            update(in[inOff + i]);
        }
    }

    private void processBuffer() {
        for (int i = 0; i < blockSize; i++) {
            chain[i] ^= buffer[i];
        }
        cipher.processBlock(chain, 0, chain, 0);
        bufferPos = 0;
    }

    @Override
    public final int doFinal(byte[] out) {
        byte[] subkey;
        if (bufferPos == blockSize) {
            subkey = k1;
        } else {
            buffer[bufferPos] = (byte) 0x80;
            for (int i = bufferPos + 1; i < blockSize; i++) {
                buffer[i] = 0;
            }
            subkey = k2;
        }
        for (int i = 0; i < blockSize; i++) {
            buffer[i] ^= subkey[i];
        }
        bufferPos = blockSize;
        processBuffer();
        System.arraycopy(chain, 0, out, 0, macSize);
        reset();
        return macSize;
    }

    /** Clears the chaining state for the next message; the key and subkeys stay. */
    public final void reset() {
        for (int i = 0; i < blockSize; i++) {
            chain[i] = 0;
            buffer[i] = 0;
        }
        bufferPos = 0;
    }
}

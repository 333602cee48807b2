/*
 * Computes a CBC-MAC. Input bytes are gathered into a block buffer, and each full block is fed
 * through the wrapped block cipher. doFinal then pads and processes the last block and copies out
 * the first macSize bytes of the result. Call init before update and doFinal. doFinal resets the
 * buffer, so the next message starts from an empty buffer.
 */
package app.core;

public final class CbcMac implements BlockCipher {
    public byte[] inputBlock;
    public int bufferPos;
    public byte[] outputBlock;
    public BlockEngine cipher;
    public CipherEngine padding;
    /**
     * MAC length in bytes, taken from the bit size given to the constructor; for example, 64 bits
     * gives 8.
     */
    public int macSize;

    public CbcMac(BlockEngine underlyingCipher, int macSizeBits) {
        this(underlyingCipher, macSizeBits, null);
    }

    public CbcMac(BlockEngine cipher, int macSizeBits, CipherEngine paddingMode) {
        if (macSizeBits % 8 != 0) {
            throw new IllegalArgumentException("MAC size must be multiple of 8");
        }

        this.cipher = new CbcBlockCipher(cipher);
        padding = paddingMode;

        this.macSize = macSizeBits / 8;

        outputBlock = new byte[cipher.getBlockSize()];
        inputBlock = new byte[cipher.getBlockSize()];

        bufferPos = 0;
    }

    /** {@inheritDoc} */
    @Override
    final public String getAlgorithmName() {
        return cipher.getAlgorithmName();
    }

    /** {@inheritDoc} */
    @Override
    final public void init(KeyPairMarker params) {
        resetState();
        this.cipher.init(true, params);
    }

    public final void resetState() {
        for (int i = 0; i < inputBlock.length; i++) {
            inputBlock[i] = 0;
        }

        bufferPos = 0;
        cipher.reset();
    }

    /** {@inheritDoc} */
    @Override
    final public void update(byte in) {
        // A full buffer is only processed when one more byte arrives, so the last block of the
        // message stays buffered for doFinal to pad.
        if (bufferPos == inputBlock.length) {
            cipher.processBlock(inputBlock, 0, outputBlock, 0);
            bufferPos = 0;
        }

        inputBlock[bufferPos++] = in;
    }

    /** {@inheritDoc} */
    @Override
    final public int getMacSize() {
        return macSize;
    }

    /** {@inheritDoc} */
    @Override
    final public void update(byte[] in, int inOff, int len) {
        if (len < 0) {
            throw new IllegalArgumentException("Can't have a negative input length!");
        }

        int blockSize = cipher.getBlockSize();
        int gapLen = blockSize - bufferPos;

        // The strict comparisons here and in the loop keep the final block in the buffer. For
        // example, with 16-byte blocks and 32 bytes from an empty buffer, one block is processed
        // and 16 bytes remain buffered.
        if (len > gapLen) {
            System.arraycopy(in, inOff, inputBlock, bufferPos, gapLen);

            cipher.processBlock(inputBlock, 0, outputBlock, 0);

            bufferPos = 0;
            len -= gapLen;
            inOff += gapLen;

            while (len > blockSize) {
                cipher.processBlock(in, inOff, outputBlock, 0);

                len -= blockSize;
                inOff += blockSize;
            }
        }

        System.arraycopy(in, inOff, inputBlock, bufferPos, len);

        bufferPos += len;
    }

    /** {@inheritDoc} */
    @Override
    final public int doFinal(byte[] out) {
        int blockSize = cipher.getBlockSize();

        if (padding == null) {
            // pad with zeroes
            while (bufferPos < blockSize) {
                inputBlock[bufferPos] = 0;
                bufferPos++;
            }
        } else {
            // With padding, a full buffer is processed first so that the padding fills a whole new
            // block; without padding, a full buffer is processed as it is below.
            if (bufferPos == blockSize) {
                // process the last block
                cipher.processBlock(inputBlock, 0, outputBlock, 0);

                bufferPos = 0;
            }

            padding.encryptBlock(inputBlock, bufferPos);
        }

        cipher.processBlock(inputBlock, 0, outputBlock, 0);

        System.arraycopy(outputBlock, 0, out, 0, macSize);

        resetState();

        return macSize;
    }
}

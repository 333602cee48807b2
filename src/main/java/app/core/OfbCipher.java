/*
 * Output-feedback stream mode over a block cipher. The cipher repeatedly encrypts a shift
 * register, and each keystream byte is XORed with one input byte, so encryption and decryption are
 * the same operation. The feedback size can be smaller than the cipher's block. In that case only
 * that many keystream bytes are used per encryption before the register shifts by that amount.
 */
package app.core;

public final class OfbCipher extends ForwardingCipher {
    public final BlockEngine cipher;
    public final int blockSize;
    public byte[] iv;
    public byte[] register;
    public byte[] keystream;
    public int bufferPos;

    /**
     * bits is the feedback size, so 64 gives a blockSize of 8 bytes; iv, register and keystream
     * all take the underlying cipher's block size.
     */
    public OfbCipher(BlockEngine c, int bits) {
        super(c);
        cipher = c;
        blockSize = bits / 8;
        iv = new byte[c.getBlockSize()];
        register = new byte[c.getBlockSize()];
        keystream = new byte[c.getBlockSize()];
    }

    @Override
    public final String getAlgorithmName() {
        return cipher.getAlgorithmName() + "/OFB" + blockSize * 8;
    }

    /**
     * The underlying cipher is always initialised for encryption, whatever forEncryption says. A
     * null key source, or null params, resets the state but leaves the cipher's current key in
     * place.
     */
    @Override
    public final void init(boolean forEncryption, KeyPairMarker params) throws IllegalArgumentException {
        if (params instanceof ByteArraySource) {
            ByteArraySource ivParam = (ByteArraySource) params;
            byte[] iv = ivParam.getData();
            if (iv.length < this.iv.length) {
                // a short IV is right-aligned and zero-padded on the left
                System.arraycopy(iv, 0, this.iv, this.iv.length - iv.length, iv.length);
                // Example: a 12-byte IV for a 16-byte register lands in bytes 4 to 15, and bytes 0
                // to 3 are cleared.
                for (int i = 0; i < this.iv.length - iv.length; i++) {
                    this.iv[i] = 0;
                }
            } else {
                // A longer IV is cut to the register length, keeping its leading bytes.
                System.arraycopy(iv, 0, this.iv, 0, this.iv.length);
            }
            reset();
            if (ivParam.getSource() == null) {
                return;
            }
            cipher.init(true, ivParam.getSource());
        } else {
            reset();
            if (params == null) {
                return;
            }
            cipher.init(true, params);
        }
    }

    @Override
    public final int processBlock(byte[] in, int inOff, byte[] out, int outOff) throws CryptoException2, IllegalStateException {
        // Handles exactly blockSize bytes, which is the feedback size, not the underlying cipher's
        // block size.
        processBytes(in, inOff, blockSize, out, outOff);
        return blockSize;
    }

    @Override
    public final int getBlockSize() {
        return blockSize;
    }

    @Override
    public final byte processByte(byte in) throws CryptoException2, IllegalStateException {
        // A new keystream block is computed only at the start of each feedback segment.
        if (bufferPos == 0) {
            cipher.processBlock(register, 0, keystream, 0);
        }
        byte out = (byte) (keystream[bufferPos++] ^ in);
        if (bufferPos == blockSize) {
            bufferPos = 0;
            // shift the register by one block and feed back the used keystream
            System.arraycopy(register, blockSize, register, 0, register.length - blockSize);
            System.arraycopy(keystream, 0, register, register.length - blockSize, blockSize);
        }
        return out;
    }

    @Override
    public final void reset() {
        // Restores the register from the IV and drops any partly used keystream.
        System.arraycopy(iv, 0, register, 0, iv.length);
        bufferPos = 0;
        cipher.reset();
    }
}

package app.core;

/**
 * Cipher feedback (CFB) mode over a block engine, with a feedback segment of bits / 8 bytes:
 * each segment of keystream is the encryption of the shift register, and the ciphertext is fed
 * back into the register.
 */
public final class BlockModeCipher extends ForwardingCipher {
    public final BlockEngine cipher;
    public final int blockSize;
    public final byte[] iv;
    public final byte[] register;
    public final byte[] keystream;
    public final byte[] feedback;
    public int bufferPos;
    public boolean encrypting;

    public BlockModeCipher(BlockEngine cipher, int bits) {
        super(cipher);
        if (bits < 8 || bits > cipher.getBlockSize() * 8 || bits % 8 != 0) {
            throw new IllegalArgumentException("CFB" + bits + " not supported");
        }
        this.cipher = cipher;
        this.blockSize = bits / 8;
        this.iv = new byte[cipher.getBlockSize()];
        this.register = new byte[cipher.getBlockSize()];
        this.keystream = new byte[cipher.getBlockSize()];
        this.feedback = new byte[blockSize];
    }

    @Override
    public final String getAlgorithmName() {
        return cipher.getAlgorithmName() + "/CFB" + blockSize * 8;
    }

    /** The block engine underneath, always run forward. */
    public final BlockEngine getCore() {
        return cipher;
    }

    /** A copy of the shift register: the IV the next segment starts from. */
    public final byte[] getKeyData() {
        return register.clone();
    }

    @Override
    public final void init(boolean forEncryption, KeyPairMarker params) throws IllegalArgumentException {
        this.encrypting = forEncryption;
        if (params instanceof ByteArraySource) {
            ByteArraySource ivParam = (ByteArraySource) params;
            byte[] newIv = ivParam.getData();
            // A short IV is right-aligned and zero-padded on the left.
            int pad = Math.max(0, iv.length - newIv.length);
            for (int i = 0; i < pad; i++) {
                iv[i] = 0;
            }
            System.arraycopy(newIv, 0, iv, pad, Math.min(newIv.length, iv.length));
            reset();
            if (ivParam.getSource() != null) {
                cipher.init(true, ivParam.getSource());
            }
        } else {
            reset();
            if (params != null) {
                cipher.init(true, params);
            }
        }
    }

    @Override
    public final int getBlockSize() {
        return blockSize;
    }

    @Override
    public final int processBlock(byte[] in, int inOff, byte[] out, int outOff) throws CryptoException2, IllegalStateException {
        processBytes(in, inOff, blockSize, out, outOff);
        return blockSize;
    }

    @Override
    public final byte processByte(byte in) throws CryptoException2, IllegalStateException {
        if (bufferPos == 0) {
            cipher.processBlock(register, 0, keystream, 0);
        }
        byte out = (byte) (keystream[bufferPos] ^ in);
        // The ciphertext byte goes back into the register: the output when encrypting, the
        // input when decrypting.
        feedback[bufferPos++] = encrypting ? out : in;
        if (bufferPos == blockSize) {
            bufferPos = 0;
            System.arraycopy(register, blockSize, register, 0, register.length - blockSize);
            System.arraycopy(feedback, 0, register, register.length - blockSize, blockSize);
        }
        return out;
    }

    @Override
    public final void reset() {
        System.arraycopy(iv, 0, register, 0, iv.length);
        bufferPos = 0;
        cipher.reset();
    }
}

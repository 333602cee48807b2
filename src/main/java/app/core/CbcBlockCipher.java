package app.core;

/**
 * Cipher block chaining (CBC) over a block engine: each plaintext block is XORed with the
 * previous ciphertext block (the IV for the first) before it is encrypted.
 */
public final class CbcBlockCipher implements BlockEngine {
    public final BlockEngine cipher;
    public final int blockSize;
    public final byte[] iv;
    public byte[] chain;
    public byte[] nextChain;
    public boolean encrypting;

    public CbcBlockCipher(BlockEngine cipher) {
        this.cipher = cipher;
        this.blockSize = cipher.getBlockSize();
        this.iv = new byte[blockSize];
        this.chain = new byte[blockSize];
        this.nextChain = new byte[blockSize];
    }

    @Override
    public final String getAlgorithmName() {
        return cipher.getAlgorithmName() + "/CBC";
    }

    /**
     * An IV, when given, must be one block long; without one the chain keeps the IV it had
     * (zeros at first). Without a key the engine keeps its key.
     */
    @Override
    public final void init(boolean forEncryption, KeyPairMarker params) throws IllegalArgumentException {
        boolean wasEncrypting = this.encrypting;
        this.encrypting = forEncryption;
        if (params instanceof ByteArraySource) {
            ByteArraySource ivParam = (ByteArraySource) params;
            byte[] newIv = ivParam.getData();
            if (newIv.length != blockSize) {
                throw new IllegalArgumentException("initialisation vector must be the same length as block size");
            }
            System.arraycopy(newIv, 0, iv, 0, blockSize);
            reset();
            if (ivParam.getSource() != null) {
                cipher.init(forEncryption, ivParam.getSource());
            } else if (wasEncrypting != forEncryption) {
                throw new IllegalArgumentException("cannot change encrypting state without providing key.");
            }
        } else {
            reset();
            if (params != null) {
                cipher.init(forEncryption, params);
            } else if (wasEncrypting != forEncryption) {
                throw new IllegalArgumentException("cannot change encrypting state without providing key.");
            }
        }
    }

    @Override
    public final int getBlockSize() {
        return blockSize;
    }

    @Override
    public final int processBlock(byte[] in, int inOff, byte[] out, int outOff) throws CryptoException2, IllegalStateException {
        if (inOff + blockSize > in.length) {
            throw new CryptoException2("input buffer too short");
        }
        if (encrypting) {
            for (int i = 0; i < blockSize; i++) {
                chain[i] ^= in[inOff + i];
            }
            int length = cipher.processBlock(chain, 0, out, outOff);
            System.arraycopy(out, outOff, chain, 0, blockSize);
            return length;
        }
        // Decrypting: the ciphertext becomes the next chain value, so it is saved before out
        // (which may be the same array) is written.
        System.arraycopy(in, inOff, nextChain, 0, blockSize);
        int length = cipher.processBlock(in, inOff, out, outOff);
        for (int i = 0; i < blockSize; i++) {
            out[outOff + i] ^= chain[i];
        }
        byte[] swap = chain;
        chain = nextChain;
        nextChain = swap;
        return length;
    }

    @Override
    public final void reset() {
        System.arraycopy(iv, 0, chain, 0, blockSize);
        for (int i = 0; i < blockSize; i++) {
            nextChain[i] = 0;
        }
        cipher.reset();
    }
}

package app.core;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES (DESede) on single 8-byte blocks, run by the platform's DESede cipher in ECB mode
 * without padding. Keys of 16 bytes (two-key) or 24 bytes (three-key) are accepted.
 */
public final class TripleDesEngine implements BlockEngine {
    public static final int BLOCK_SIZE = 8;

    public Cipher cipher;
    public boolean forEncryption;

    public TripleDesEngine() {
    }

    @Override
    public final String getAlgorithmName() {
        return "DESede";
    }

    @Override
    public final int getBlockSize() {
        return BLOCK_SIZE;
    }

    @Override
    public final void init(boolean forEncryption, KeyPairMarker params) throws IllegalArgumentException {
        if (!(params instanceof KeyProvider)) {
            throw new IllegalArgumentException("invalid parameter passed to DESede init - " + (params == null ? "null" : params.getClass().getName()));
        }
        byte[] key = ((KeyProvider) params).getKey();
        if (key.length != 16 && key.length != 24) {
            throw new IllegalArgumentException("key size must be 16 or 24 bytes.");
        }
        if (key.length == 16) {
            // Two-key Triple DES uses the first key again as the third.
            byte[] full = new byte[24];
            System.arraycopy(key, 0, full, 0, 16);
            System.arraycopy(key, 0, full, 16, 8);
            key = full;
        }
        try {
            Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
            c.init(forEncryption ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
            this.cipher = c;
            this.forEncryption = forEncryption;
        } catch (Exception e) {
            throw new IllegalArgumentException("DESede key could not be used: " + e.getMessage());
        }
    }

    /**
     * Encrypts or decrypts the 8 bytes at inOff into out at outOff; the two ranges may overlap.
     */
    @Override
    public final int processBlock(byte[] in, int inOff, byte[] out, int outOff) throws CryptoException2, IllegalStateException {
        if (cipher == null) {
            throw new IllegalStateException("DESede engine not initialised");
        }
        if (inOff + BLOCK_SIZE > in.length) {
            throw new CryptoException2("input buffer too short");
        }
        if (outOff + BLOCK_SIZE > out.length) {
            throw new CryptoException2("output buffer too short");
        }
        try {
            byte[] result = cipher.update(in, inOff, BLOCK_SIZE);
            System.arraycopy(result, 0, out, outOff, BLOCK_SIZE);
        } catch (Exception e) {
            throw new CryptoException2(e.getMessage());
        }
        return BLOCK_SIZE;
    }

    /**
     * ECB keeps no state between blocks, so there is nothing to reset.
     */
    @Override
    public final void reset() {
    }
}

/*
 * Encrypts and authenticates a whole message in a single doFinal call, using GCM over a 16-byte
 * block engine. init reads the IV, MAC length, associated text and key, then runs the engine once
 * to get the hash key. processBytes only appends to the data buffer. doFinal derives the counter
 * block J0 from the IV. When encrypting it runs counter mode and then tags the cipher text; when
 * decrypting it checks the tag before it decrypts anything.
 */
package app.core;

import java.io.ByteArrayOutputStream;

/**
 * Galois/Counter Mode (GCM, NIST SP 800-38D) over a 128-bit block engine. Like CcmCipher it keeps
 * the message until doFinal: processBytes outputs nothing. Parameters are a FontFileData (key,
 * MAC size in bits, IV, associated text) or a ByteArraySource (key and IV, with a 128-bit MAC and
 * no associated text).
 */
public final class GcmCipher implements AeadEngine {
    public static final int BLOCK_SIZE = 16;

    public final BlockEngine cipher;
    public boolean forEncryption;
    public byte[] iv;
    public byte[] associatedText;
    public int macSize;
    /**
     * The full 16-byte tag of the last doFinal, of which getMac returns the first macSize bytes.
     */
    public byte[] macBlock;
    /** The hash key: the encryption of the zero block. */
    public byte[] hashKey;
    /**
     * Holds every byte passed to processBytes since the last reset; doFinal consumes it all.
     */
    public final ByteArrayOutputStream data = new ByteArrayOutputStream();

    public GcmCipher(BlockEngine cipher) {
        // The GF(2^128) arithmetic and the 4-byte counter layout both assume 16-byte blocks.
        if (cipher.getBlockSize() != BLOCK_SIZE) {
            throw new IllegalArgumentException("cipher required with a block size of " + BLOCK_SIZE + ".");
        }
        this.cipher = cipher;
    }

    @Override
    public final String getAlgorithmName() {
        return cipher.getAlgorithmName() + "/GCM";
    }

    @Override
    public final void init(boolean forEncryption, KeyPairMarker params) throws IllegalArgumentException {
        this.forEncryption = forEncryption;
        KeyPairMarker key;
        if (params instanceof FontFileData) {
            FontFileData aead = (FontFileData) params;
            iv = aead.getEncodedData();
            associatedText = aead.getData();
            int bits = aead.getIndex();
            // Allowed sizes are whole bytes from 32 to 128 bits, so 96 bits gives a macSize of 12.
            if (bits < 32 || bits > 128 || (bits & 7) != 0) {
                throw new IllegalArgumentException("Invalid value for MAC size: " + bits);
            }
            macSize = bits / 8;
            key = aead.getSource();
        } else if (params instanceof ByteArraySource) {
            ByteArraySource ivParam = (ByteArraySource) params;
            iv = ivParam.getData();
            associatedText = null;
            macSize = 16;
            key = ivParam.getSource();
        } else {
            throw new IllegalArgumentException("invalid parameters passed to GCM: " + (params == null ? "null" : params.getClass().getName()));
        }
        // With an empty IV, J0 would be the hash of nothing but a zero length.
        if (iv == null || iv.length < 1) {
            throw new IllegalArgumentException("IV must be at least 1 byte");
        }
        // GCM only runs the block engine forward.
        if (key != null) {
            cipher.init(true, key);
        }
        // The hash key H is E(0^128), so it must be recomputed after every key change, which is
        // why init does it each time.
        hashKey = new byte[BLOCK_SIZE];
        cipher.processBlock(new byte[BLOCK_SIZE], 0, hashKey, 0);
        // Drops any buffered data from an earlier message.
        reset();
    }

    @Override
    public final int processBytes(byte[] in, int inOff, int len, byte[] out) throws CryptoException2 {
        if (in.length < inOff + len) {
            throw new CryptoException2("Input buffer too short");
        }
        data.write(in, inOff, len);
        return 0;
    }

    @Override
    public final int doFinal(byte[] out, int outOff) throws IllegalStateException, TextOperand {
        byte[] input = data.toByteArray();
        byte[] j0 = initialCounter();
        int length;
        if (forEncryption) {
            // The output is the cipher text followed by the tag cut to macSize bytes, so 20 bytes
            // in gives 36 out with a 16-byte MAC.
            length = input.length + macSize;
            if (out.length < outOff + length) {
                throw new CryptoException2("Output buffer too short.");
            }
            byte[] cipherText = new byte[input.length];
            ctr(j0, input, input.length, cipherText);
            // The tag is computed over the cipher text, not the plain text, so it needs the result
            // of ctr.
            macBlock = tag(j0, cipherText, cipherText.length);
            System.arraycopy(cipherText, 0, out, outOff, cipherText.length);
            System.arraycopy(macBlock, 0, out, outOff + cipherText.length, macSize);
        } else {
            if (input.length < macSize) {
                throw new TextOperand("data too short");
            }
            length = input.length - macSize;
            if (out.length < outOff + length) {
                throw new CryptoException2("Output buffer too short.");
            }
            // Only the first length bytes are cipher text; the last macSize bytes are the received
            // tag.
            macBlock = tag(j0, input, length);
            int diff = 0;
            // Every tag byte is compared without an early exit, and nothing is decrypted or
            // written unless all of them match.
            for (int i = 0; i < macSize; i++) {
                diff |= macBlock[i] ^ input[length + i];
            }
            if (diff != 0) {
                throw new TextOperand("mac check in GCM failed");
            }
            byte[] plain = new byte[length];
            ctr(j0, input, length, plain);
            System.arraycopy(plain, 0, out, outOff, length);
        }
        // The buffer is cleared on success; a failed check throws first and leaves it filled.
        reset();
        return length;
    }

    @Override
    public final byte[] getMac() {
        byte[] mac = new byte[macSize];
        System.arraycopy(macBlock, 0, mac, 0, macSize);
        return mac;
    }

    @Override
    public final int getOutputSize(int len) {
        // Counts the buffered bytes as well. For example, when encrypting with 20 bytes buffered,
        // len 5 and a 16-byte MAC, the result is 41; when decrypting a total below macSize, the
        // result is 0.
        int total = len + data.size();
        return forEncryption ? total + macSize : Math.max(0, total - macSize);
    }

    @Override
    public final int getUpdateOutputSize(int len) {
        // No output ever comes before doFinal.
        return 0;
    }

    public final void reset() {
        data.reset();
    }

    /** J0: a 12-byte IV followed by the counter 1, or GHASH of any other IV and its bit length. */
    private byte[] initialCounter() {
        // A 12-byte IV becomes IV || 00 00 00 01 directly.
        if (iv.length == 12) {
            byte[] j0 = new byte[BLOCK_SIZE];
            System.arraycopy(iv, 0, j0, 0, 12);
            j0[15] = 1;
            return j0;
        }
        byte[] y = new byte[BLOCK_SIZE];
        ghashBlocks(y, iv, iv.length);
        byte[] lengths = new byte[BLOCK_SIZE];
        // The lengths block carries 64 zero bits, then the IV length in bits, so a 16-byte IV puts
        // 128 in its last eight bytes.
        putLong(lengths, 8, (long) iv.length * 8);
        xorMultiply(y, lengths, 0);
        return y;
    }

    /** Adds one to the last 32 bits of the counter block. */
    private static void increment(byte[] counter) {
        // Only the last four bytes count, so ...00 00 00 FF becomes ...00 00 01 00, and FF FF FF
        // FF wraps to zero without touching byte 11.
        for (int i = 15; i >= 12; i--) {
            if (++counter[i] != 0) {
                break;
            }
        }
    }

    /** XORs the input with the encryptions of inc(J0), inc(inc(J0)), ... */
    private void ctr(byte[] j0, byte[] in, int len, byte[] out) {
        byte[] counter = j0.clone();
        byte[] keystream = new byte[BLOCK_SIZE];
        for (int pos = 0; pos < len; pos += BLOCK_SIZE) {
            // Incrementing before the first block keeps E(J0) free for masking the tag.
            increment(counter);
            cipher.processBlock(counter, 0, keystream, 0);
            // The last block may be partial: 20 bytes use 16 keystream bytes, then 4.
            int n = Math.min(BLOCK_SIZE, len - pos);
            for (int i = 0; i < n; i++) {
                out[pos + i] = (byte) (in[pos + i] ^ keystream[i]);
            }
        }
    }

    /** GHASH over the associated text, the cipher text and their bit lengths, XORed with E(J0). */
    private byte[] tag(byte[] j0, byte[] cipherText, int len) {
        byte[] y = new byte[BLOCK_SIZE];
        // Associated text is absent when init took a ByteArraySource, and then hashes as zero
        // bytes.
        int aadLength = associatedText == null ? 0 : associatedText.length;
        if (aadLength > 0) {
            ghashBlocks(y, associatedText, aadLength);
        }
        ghashBlocks(y, cipherText, len);
        byte[] lengths = new byte[BLOCK_SIZE];
        // The lengths block is 64 bits of associated-text length, then 64 bits of cipher-text
        // length, both in bits and big-endian.
        putLong(lengths, 0, (long) aadLength * 8);
        putLong(lengths, 8, (long) len * 8);
        xorMultiply(y, lengths, 0);
        byte[] s = new byte[BLOCK_SIZE];
        cipher.processBlock(j0, 0, s, 0);
        for (int i = 0; i < BLOCK_SIZE; i++) {
            s[i] ^= y[i];
        }
        return s;
    }

    /** Hashes len bytes into y, block by block, the last block padded with zeros. */
    private void ghashBlocks(byte[] y, byte[] in, int len) {
        byte[] block = new byte[BLOCK_SIZE];
        for (int pos = 0; pos < len; pos += BLOCK_SIZE) {
            int n = Math.min(BLOCK_SIZE, len - pos);
            // The block is cleared each time so a short last block is zero-padded: 20 bytes hash
            // as one full block and one block with 12 zeros.
            java.util.Arrays.fill(block, (byte) 0);
            System.arraycopy(in, pos, block, 0, n);
            xorMultiply(y, block, 0);
        }
    }

    /** y = (y ^ block) * H in GF(2^128), bits taken most significant first. */
    private void xorMultiply(byte[] y, byte[] block, int off) {
        for (int i = 0; i < BLOCK_SIZE; i++) {
            y[i] ^= block[off + i];
        }
        byte[] z = new byte[BLOCK_SIZE];
        byte[] v = hashKey.clone();
        // Shift-and-add multiplication: z gathers V for each set bit of y, and V is multiplied by
        // x after each bit.
        for (int i = 0; i < 128; i++) {
            if (((y[i >> 3] >> (7 - (i & 7))) & 1) != 0) {
                for (int k = 0; k < BLOCK_SIZE; k++) {
                    z[k] ^= v[k];
                }
            }
            // A right shift multiplies by x in GCM's reflected bit order; the bit shifted out of
            // byte 15 is reduced back in through R.
            boolean lsb = (v[15] & 1) != 0;
            for (int k = 15; k > 0; k--) {
                v[k] = (byte) (((v[k] & 0xFF) >>> 1) | ((v[k - 1] & 1) << 7));
            }
            v[0] = (byte) ((v[0] & 0xFF) >>> 1);
            if (lsb) {
                // R = 11100001 followed by 120 zero bits.
                v[0] ^= (byte) 0xE1;
            }
        }
        // The product replaces y in place, so callers chain blocks through the same array.
        System.arraycopy(z, 0, y, 0, BLOCK_SIZE);
    }

    private static void putLong(byte[] buf, int off, long value) {
        // Writes the value big-endian into eight bytes from off.
        for (int i = 7; i >= 0; i--) {
            buf[off + i] = (byte) value;
            value >>>= 8;
        }
    }
}

/*
 * Encrypts or decrypts a whole buffered message at doFinal. The MAC is computed over the
 * plaintext, the plaintext is XORed with a counter-mode keystream from counter 1 on, and the tag
 * is XORed with the encryption of counter block 0. init must come first to set nonce, MAC size and
 * key; processBytes only appends to the buffer; doFinal empties it on success and leaves the tag
 * in macBlock for getMac.
 */
package app.core;

import java.io.ByteArrayOutputStream;

/**
 * Counter with CBC-MAC (CCM, NIST SP 800-38C) over a 128-bit block engine. The whole message is
 * kept until doFinal, because the MAC covers its length first: processBytes outputs nothing.
 * Parameters are a FontFileData (key, MAC size in bits, nonce, associated text) or a
 * ByteArraySource (key and nonce, with a 64-bit MAC and no associated text).
 */
public final class CcmCipher implements AeadEngine {
    public static final int BLOCK_SIZE = 16;

    public final BlockEngine cipher;
    public boolean forEncryption;
    public byte[] nonce;
    public byte[] associatedText;
    public int macSize;
    public byte[] macBlock;
    public final ByteArrayOutputStream data = new ByteArrayOutputStream();

    public CcmCipher(BlockEngine cipher) {
        // The B0, counter and padding layouts below are all 16 bytes wide, so other block sizes
        // are refused.
        if (cipher.getBlockSize() != BLOCK_SIZE) {
            throw new IllegalArgumentException("cipher required with a block size of " + BLOCK_SIZE + ".");
        }
        this.cipher = cipher;
    }

    @Override
    public final String getAlgorithmName() {
        return cipher.getAlgorithmName() + "/CCM";
    }

    @Override
    public final void init(boolean forEncryption, KeyPairMarker params) throws IllegalArgumentException {
        this.forEncryption = forEncryption;
        KeyPairMarker key;
        if (params instanceof FontFileData) {
            FontFileData aead = (FontFileData) params;
            nonce = aead.getEncodedData();
            associatedText = aead.getData();
            macSize = getMacSize(aead.getIndex());
            key = aead.getSource();
        } else if (params instanceof ByteArraySource) {
            ByteArraySource ivParam = (ByteArraySource) params;
            nonce = ivParam.getData();
            associatedText = null;
            macSize = 8;
            key = ivParam.getSource();
        } else {
            throw new IllegalArgumentException("invalid parameters passed to CCM: " + (params == null ? "null" : params.getClass().getName()));
        }
        // 7 to 13 nonce bytes leave q = 15 - n, from 8 down to 2 bytes, in each block for the
        // message length and the counter.
        if (nonce == null || nonce.length < 7 || nonce.length > 13) {
            throw new IllegalArgumentException("nonce must have length from 7 to 13 octets");
        }
        // The block engine always encrypts: CCM only runs it forward.
        if (key != null) {
            cipher.init(true, key);
        }
        // Drops any data buffered under earlier parameters.
        reset();
    }

    /** A MAC size in bits must be an even number of bytes from 4 to 16. */
    private static int getMacSize(int bits) {
        // Example: 64 bits gives 8 bytes; 72 is refused since 72 & 15 is 8, and 136 is above the
        // range.
        if (bits < 32 || bits > 128 || (bits & 15) != 0) {
            throw new IllegalArgumentException("tag length in octets must be one of {4,6,8,10,12,14,16}");
        }
        return bits / 8;
    }

    /** Nothing is output before doFinal. */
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
        int length;
        if (forEncryption) {
            length = input.length + macSize;
            if (out.length < outOff + length) {
                throw new CryptoException2("Output buffer too short.");
            }
            // The tag covers the plaintext, so it is computed before ctr overwrites out with
            // ciphertext; the output is the ciphertext followed by the first macSize tag bytes.
            byte[] tag = computeMac(input, input.length);
            ctr(input, input.length, out, outOff);
            macBlock = encryptTag(tag);
            System.arraycopy(macBlock, 0, out, outOff + input.length, macSize);
        } else {
            if (input.length < macSize) {
                throw new TextOperand("data too short");
            }
            length = input.length - macSize;
            if (out.length < outOff + length) {
                throw new CryptoException2("Output buffer too short.");
            }
            byte[] plain = new byte[length];
            // The plaintext is recovered into a temporary array first, since the tag can only be
            // checked against plaintext.
            ctr(input, length, plain, 0);
            macBlock = encryptTag(computeMac(plain, length));
            int diff = 0;
            // Every tag byte is compared without stopping at the first difference; out is written
            // only after the check passes.
            for (int i = 0; i < macSize; i++) {
                diff |= macBlock[i] ^ input[length + i];
            }
            if (diff != 0) {
                throw new TextOperand("mac check in CCM failed");
            }
            System.arraycopy(plain, 0, out, outOff, length);
        }
        // Reached only on success: after a thrown exception the buffered data stays until reset or
        // init.
        reset();
        return length;
    }

    @Override
    public final byte[] getMac() {
        byte[] mac = new byte[macSize];
        // macBlock is first set by doFinal, so getMac needs a finished doFinal before it.
        System.arraycopy(macBlock, 0, mac, 0, macSize);
        return mac;
    }

    @Override
    public final int getOutputSize(int len) {
        int total = len + data.size();
        // Example: 20 bytes buffered, len 10, macSize 8: 38 when encrypting, 22 when decrypting;
        // the decrypting size never goes below 0.
        return forEncryption ? total + macSize : Math.max(0, total - macSize);
    }

    @Override
    public final int getUpdateOutputSize(int len) {
        return 0;
    }

    public final void reset() {
        data.reset();
    }

    /** The counter block for counter value i: flags (q - 1), the nonce, then i in q bytes. */
    private byte[] counterBlock(long i) {
        // Example: a 12-byte nonce gives q = 3, a flags byte of 2, the nonce in bytes 1 to 12 and
        // i big-endian in bytes 13 to 15, so i = 0x010203 fills them with 01 02 03.
        int q = 15 - nonce.length;
        byte[] block = new byte[BLOCK_SIZE];
        block[0] = (byte) (q - 1);
        System.arraycopy(nonce, 0, block, 1, nonce.length);
        for (int k = BLOCK_SIZE - 1; k > nonce.length; k--) {
            block[k] = (byte) i;
            i >>>= 8;
        }
        return block;
    }

    /** XORs the input with the keystream of counter blocks 1, 2, ... */
    private void ctr(byte[] in, int len, byte[] out, int outOff) {
        byte[] keystream = new byte[BLOCK_SIZE];
        // Counting starts at 1 because block 0 is kept for the tag; a final partial block uses
        // only its first n keystream bytes.
        long counter = 1;
        for (int pos = 0; pos < len; pos += BLOCK_SIZE) {
            cipher.processBlock(counterBlock(counter++), 0, keystream, 0);
            int n = Math.min(BLOCK_SIZE, len - pos);
            for (int i = 0; i < n; i++) {
                out[outOff + pos + i] = (byte) (in[pos + i] ^ keystream[i]);
            }
        }
    }

    /** The tag XORed with the encryption of counter block 0. */
    private byte[] encryptTag(byte[] tag) {
        byte[] s0 = new byte[BLOCK_SIZE];
        cipher.processBlock(counterBlock(0), 0, s0, 0);
        byte[] result = new byte[BLOCK_SIZE];
        for (int i = 0; i < BLOCK_SIZE; i++) {
            result[i] = (byte) (tag[i] ^ s0[i]);
        }
        return result;
    }

    /** CBC-MAC over B0 (flags, nonce, message length), the associated text and the message. */
    private byte[] computeMac(byte[] message, int len) {
        int q = 15 - nonce.length;
        boolean hasAad = associatedText != null && associatedText.length > 0;
        byte[] b0 = new byte[BLOCK_SIZE];
        // Flags: 0x40 when there is associated text, (macSize - 2) / 2 in bits 3 to 5, q - 1 in
        // bits 0 to 2. For example, associated text, an 8-byte MAC and a 12-byte nonce give 0x40 |
        // 0x18 | 2 = 0x5A.
        b0[0] = (byte) ((hasAad ? 0x40 : 0) | (((macSize - 2) / 2) << 3) | (q - 1));
        System.arraycopy(nonce, 0, b0, 1, nonce.length);
        long remaining = len;
        for (int k = BLOCK_SIZE - 1; k > nonce.length; k--) {
            b0[k] = (byte) remaining;
            remaining >>>= 8;
        }
        ByteArrayOutputStream mac = new ByteArrayOutputStream();
        mac.write(b0, 0, BLOCK_SIZE);
        if (hasAad) {
            int a = associatedText.length;
            // The associated text length goes first: two big-endian bytes below 0xFF00 (300 gives
            // 01 2C), else the marker FF FE and four bytes. write(int) keeps only the low byte of
            // each shift.
            if (a < 0xFF00) {
                mac.write(a >>> 8);
                mac.write(a);
            } else {
                mac.write(0xFF);
                mac.write(0xFE);
                mac.write(a >>> 24);
                mac.write(a >>> 16);
                mac.write(a >>> 8);
                mac.write(a);
            }
            mac.write(associatedText, 0, a);
            padToBlock(mac);
        }
        mac.write(message, 0, len);
        padToBlock(mac);
        byte[] blocks = mac.toByteArray();
        byte[] chain = new byte[BLOCK_SIZE];
        for (int pos = 0; pos < blocks.length; pos += BLOCK_SIZE) {
            for (int i = 0; i < BLOCK_SIZE; i++) {
                chain[i] ^= blocks[pos + i];
            }
            // CBC with a zero IV: each block is XORed into the chain, which is then encrypted in
            // place, and the last chain value is the tag.
            cipher.processBlock(chain, 0, chain, 0);
        }
        return chain;
    }

    private static void padToBlock(ByteArrayOutputStream out) {
        // Zero padding adds nothing when the size is already a multiple of 16, so an empty message
        // with no associated text leaves B0 alone.
        while (out.size() % BLOCK_SIZE != 0) {
            out.write(0);
        }
    }
}

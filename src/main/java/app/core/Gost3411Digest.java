/*
 * Computes a 32-byte digest from bytes fed through update. Each full 32-byte block in dataBuffer
 * is added to the running sum sigma and then compressed into hash by processBlock, which derives
 * four keys from hash and the block, encrypts the four 8-byte parts of hash, and mixes the result
 * with lpsTransform. doFinal zero-pads the last partial block, compresses a length block and then
 * sigma, copies hash out and resets for reuse.
 */
package app.core;

import java.lang.reflect.Array;

public final class Gost3411Digest implements StateCopyable, ExtendedDigest {
    /**
     * reset copies this into roundKeys[2], so processBlock XORs it into the key material in round
     * 2 only; rounds 1 and 3 XOR the zeroed rows.
     */
    public static final byte[] SBOX_INIT = {0, -1, 0, -1, 0, -1, 0, -1, -1, 0, -1, 0, -1, 0, -1, 0, 0, -1, -1, 0, -1, 0, 0, -1, -1, 0, 0, 0, -1, -1, 0, -1};
    public int bufOffset;
    /**
     * Counts every byte fed, including doFinal's own padding, which is why doFinal reads it before
     * padding.
     */
    public long byteCount;
    public byte[] hash = new byte[32];
    /**
     * Filled only in doFinal, where it carries the bit length as a block.
     */
    public byte[] checksum = new byte[32];
    public byte[] keyBuffer = new byte[32];
    public byte[] sigma = new byte[32];
    /**
     * Rows 1 to 3 hold the constants for key rounds 1 to 3; row 0 is never read.
     */
    public byte[][] roundKeys = (byte[][]) Array.newInstance(byte.class, 4, 32);
    public byte[] dataBuffer = new byte[32];
    public BlockEngine cipher = new GostBlockCipher();
    public byte[] keyScratch = new byte[32];
    public byte[] tempHalf = new byte[8];
    public short[] tempShortsM = new short[16];
    public short[] tempShortsN = new short[16];
    public byte[] stateS = new byte[32];
    public byte[] stateU = new byte[32];
    public byte[] stateV = new byte[32];
    public byte[] stateW = new byte[32];
    public byte[] keyName;

    public Gost3411Digest() {
        byte[] sBox = this.keyName = GostBlockCipher.getSBox("D-A");
        cipher.init(true, new SBoxParameters(null, sBox));
        reset();
    }

    @Override
    public final int doFinal(byte[] out, int outOff) {
        // The length is taken before padding so it counts only real input: 40 bytes give 320 bits.
        IntArrayUtil.longToBytes(this.byteCount * 8, this.checksum);
        // Zero bytes go through update, so they also enter sigma, until the partial block flushes;
        // with 40 bytes, 8 are buffered and 24 zeros complete it, while a multiple of 32 needs no
        // padding.
        while (this.bufOffset != 0) {
            update((byte) 0);
        }
        // The length block and then sigma are compressed directly, without being added to sigma.
        processBlock(this.checksum);
        processBlock(this.sigma);
        byte[] result = this.hash;
        System.arraycopy(result, 0, out, outOff, result.length);
        reset();
        return 32;
    }

    @Override
    public final StateCopyable copy() {
        return new Gost3411Digest(this);
    }

    @Override
    public final void restoreFrom(StateCopyable stateCopyable) {
        Gost3411Digest other = (Gost3411Digest) stateCopyable;
        this.keyName = other.keyName;
        cipher.init(true, new SBoxParameters(null, this.keyName));
        // stateS to stateW are not copied because processBlock writes each of them before reading
        // it, and roundKeys[0] is not copied because nothing reads it.
        reset();
        byte[] srcHash = other.hash;
        System.arraycopy(srcHash, 0, this.hash, 0, srcHash.length);
        byte[] srcChecksum = other.checksum;
        System.arraycopy(srcChecksum, 0, this.checksum, 0, srcChecksum.length);
        byte[] srcKeyBuffer = other.keyBuffer;
        System.arraycopy(srcKeyBuffer, 0, this.keyBuffer, 0, srcKeyBuffer.length);
        byte[] srcSigma = other.sigma;
        System.arraycopy(srcSigma, 0, this.sigma, 0, srcSigma.length);
        byte[][] srcKeys1 = other.roundKeys;
        System.arraycopy(srcKeys1[1], 0, this.roundKeys[1], 0, srcKeys1[1].length);
        byte[][] srcKeys2 = other.roundKeys;
        System.arraycopy(srcKeys2[2], 0, this.roundKeys[2], 0, srcKeys2[2].length);
        byte[][] srcKeys3 = other.roundKeys;
        System.arraycopy(srcKeys3[3], 0, this.roundKeys[3], 0, srcKeys3[3].length);
        byte[] srcData = other.dataBuffer;
        System.arraycopy(srcData, 0, this.dataBuffer, 0, srcData.length);
        this.bufOffset = other.bufOffset;
        this.byteCount = other.byteCount;
    }

    // Adds the block to the running 256-bit sum (little-endian, with carry).
    public final void addToSigma(byte[] block) {
        int i = 0;
        int carry = 0;
        while (true) {
            byte[] sum = this.sigma;
            if (i == sum.length) {
                return;
            }
            int value = (sum[i] & 255) + (block[i] & 255) + carry;
            sum[i] = (byte) value;
            // The carry out of the last byte is dropped, so the sum wraps modulo 2^256; 0xFF plus
            // 0x01 stores 0x00 and carries 1 to the next byte.
            carry = value >>> 8;
            i++;
        }
    }

    public final void processBlock(byte[] block) {
        // keyBuffer keeps the original block for the XOR after the first mixing passes, because
        // stateV is shifted below.
        System.arraycopy(block, 0, this.keyBuffer, 0, 32);
        System.arraycopy(this.hash, 0, this.stateU, 0, 32);
        System.arraycopy(this.keyBuffer, 0, this.stateV, 0, 32);
        for (int i = 0; i < 32; i++) {
            byte[] w = this.stateW;
            byte[] u = this.stateU;
            w[i] = (byte) (u[i] ^ this.stateV[i]);
        }
        // Encrypts hash bytes 0-7 into stateS; hash is only read until the final copy, so all four
        // parts are encrypted from the old chaining value.
        cipherBlock(transposeBytes(this.stateW), this.stateS, 0, this.hash, 0);
        for (int round = 1; round < 4; round++) {
            // Next key: U becomes shifted U XOR this round's constant, V is shifted twice, and W
            // is their XOR; round*8 then selects the next 8-byte part.
            byte[] shifted = shiftBytes(this.stateU);
            for (int j = 0; j < 32; j++) {
                this.stateU[j] = (byte) (shifted[j] ^ this.roundKeys[round][j]);
            }
            this.stateV = shiftBytes(shiftBytes(this.stateV));
            for (int j = 0; j < 32; j++) {
                byte[] w = this.stateW;
                byte[] u = this.stateU;
                w[j] = (byte) (u[j] ^ this.stateV[j]);
            }
            cipherBlock(transposeBytes(this.stateW), this.stateS, round * 8, this.hash, round * 8);
        }
        // Mixing: 12 passes, XOR with the original block, one pass, XOR with the old hash, then 61
        // passes; any other count gives different digests.
        for (int i = 0; i < 12; i++) {
            lpsTransform(this.stateS);
        }
        for (int i = 0; i < 32; i++) {
            byte[] s = this.stateS;
            s[i] = (byte) (s[i] ^ this.keyBuffer[i]);
        }
        lpsTransform(this.stateS);
        for (int i = 0; i < 32; i++) {
            byte[] s = this.stateS;
            s[i] = (byte) (s[i] ^ this.hash[i]);
        }
        for (int i = 0; i < 61; i++) {
            lpsTransform(this.stateS);
        }
        byte[] s = this.stateS;
        byte[] target = this.hash;
        System.arraycopy(s, 0, target, 0, target.length);
    }

    // Shifts the 16-bit words down by one, feeding in the XOR of words 0, 1, 2, 3, 12 and 15.
    public final void lpsTransform(byte[] block) {
        short[] words = this.tempShortsM;
        for (int i = 0; i < block.length / 2; i++) {
            int pos = i * 2;
            // Byte pairs form little-endian words, so bytes 0x34, 0x12 give 0x1234; the 0xff00
            // mask removes sign extension from a negative high byte.
            words[i] = (short) ((block[pos + 1] << 8) & 0xff00 | (block[pos] & 255));
        }
        short[] src = this.tempShortsM;
        short[] dst = this.tempShortsN;
        dst[15] = (short) (src[0] ^ src[1]);
        dst[15] = (short) (dst[15] ^ src[2]);
        dst[15] = (short) (dst[15] ^ src[3]);
        dst[15] = (short) (dst[15] ^ src[12]);
        dst[15] = (short) (dst[15] ^ src[15]);
        System.arraycopy(src, 1, dst, 0, 15);
        short[] result = this.tempShortsN;
        for (int i = 0; i < block.length / 2; i++) {
            int pos = i * 2;
            block[pos + 1] = (byte) (result[i] >> 8);
            block[pos] = (byte) result[i];
        }
    }

    /**
     * Treating the block as four 8-byte words a, b, c, d, rewrites it in place as b, c, d, a XOR b
     * and returns the same array.
     */
    public final byte[] shiftBytes(byte[] block) {
        for (int i = 0; i < 8; i++) {
            this.tempHalf[i] = (byte) (block[i] ^ block[i + 8]);
        }
        System.arraycopy(block, 8, block, 0, 24);
        System.arraycopy(this.tempHalf, 0, block, 24, 8);
        return block;
    }

    /**
     * Reorders so output byte 4i+k is input byte i+8k, e.g. output byte 1 is input byte 8; the
     * result is keyScratch, which the next call overwrites.
     */
    public final byte[] transposeBytes(byte[] block) {
        for (int i = 0; i < 8; i++) {
            byte[] scratch = this.keyScratch;
            int pos = i * 4;
            scratch[pos] = block[i];
            scratch[pos + 1] = block[i + 8];
            scratch[pos + 2] = block[i + 16];
            scratch[pos + 3] = block[i + 24];
        }
        return this.keyScratch;
    }

    /**
     * Rekeys the cipher on every call, so each key applies to exactly one 8-byte encryption from
     * in into out.
     */
    public final void cipherBlock(byte[] key, byte[] out, int outOff, byte[] in, int inOff) {
        this.cipher.init(true, new KeyHolder(key));
        this.cipher.processBlock(in, inOff, out, outOff);
    }

    @Override
    public final int getByteLength() {
        return 32;
    }

    @Override
    public final int getDigestLength() {
        return 32;
    }

    @Override
    public final String getAlgorithmName() {
        return "GOST3411";
    }

    /**
     * Clears the counters, hash, checksum, keyBuffer, sigma, dataBuffer and roundKeys rows 1 and
     * 3, then loads SBOX_INIT into row 2.
     */
    @Override
    public final void reset() {
        int sigmaIndex;
        this.byteCount = 0L;
        this.bufOffset = 0;
        int hashIndex = 0;
        while (true) {
            byte[] hashBytes = this.hash;
            if (hashIndex >= hashBytes.length) {
                break;
            }
            hashBytes[hashIndex] = 0;
            hashIndex++;
        }
        int checksumIndex = 0;
        while (true) {
            byte[] checksumBytes = this.checksum;
            if (checksumIndex >= checksumBytes.length) {
                break;
            }
            checksumBytes[checksumIndex] = 0;
            checksumIndex++;
        }
        for (int i = 0; i < this.keyBuffer.length; i++) {
            this.keyBuffer[i] = 0;
        }
        for (int i = 0; i < this.roundKeys[1].length; i++) {
            this.roundKeys[1][i] = 0;
        }
        for (int i = 0; i < this.roundKeys[3].length; i++) {
            this.roundKeys[3][i] = 0;
        }
        for (int next = 0; next < this.sigma.length; next = sigmaIndex + 1) {
            sigmaIndex = next;
            this.sigma[sigmaIndex] = 0;
        }
        int dataIndex = 0;
        while (true) {
            byte[] data = this.dataBuffer;
            if (dataIndex >= data.length) {
                byte[] initial = SBOX_INIT;
                System.arraycopy(initial, 0, this.roundKeys[2], 0, initial.length);
                return;
            } else {
                data[dataIndex] = 0;
                dataIndex++;
            }
        }
    }

    @Override
    public final void update(byte b) {
        byte[] buffer = this.dataBuffer;
        int offset = this.bufOffset;
        this.bufOffset = offset + 1;
        buffer[offset] = b;
        // A full buffer is summed into sigma before compression, so both use the same 32 bytes.
        if (this.bufOffset == buffer.length) {
            addToSigma(this.dataBuffer);
            processBlock(this.dataBuffer);
            this.bufOffset = 0;
        }
        this.byteCount++;
    }

    @Override
    public final void update(byte[] in, int inOff, int len) {
        int bufferedCount;
        // Tops up a partial buffer byte by byte so that whole blocks start aligned.
        while (true) {
            bufferedCount = this.bufOffset;
            if (bufferedCount == 0 || len <= 0) {
                break;
            }
            update(in[inOff]);
            inOff++;
            len--;
        }
        // Whole blocks pass straight through dataBuffer while more than 32 bytes remain, and
        // byteCount is raised here because update(byte) is bypassed; an exact final 32 bytes go to
        // the byte path, which flushes them.
        while (true) {
            byte[] buffer = this.dataBuffer;
            if (len <= buffer.length) {
                break;
            }
            System.arraycopy(in, inOff, buffer, 0, buffer.length);
            addToSigma(this.dataBuffer);
            processBlock(this.dataBuffer);
            byte[] processed = this.dataBuffer;
            inOff += processed.length;
            len -= processed.length;
            this.byteCount += processed.length;
        }
        // bufferedCount is 0 here whenever len is positive, so this buffers every remaining byte,
        // at most 32.
        for (int i = bufferedCount; i < len; i++) {
            update(in[inOff]);
            inOff++;
        }
    }

    /**
     * Field initializers have already created fresh arrays and a cipher, so restoreFrom only fills
     * them.
     */
    public Gost3411Digest(Gost3411Digest other) {
        restoreFrom(other);
    }
}

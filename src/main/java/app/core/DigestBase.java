/*
 * Input bytes collect in partialWord until eight are present, and each full word goes big-endian
 * into schedule. After sixteen words, processBlock expands the schedule to eighty words, runs the
 * eighty rounds and adds the result into h0 to h7. finish counts the message length, pads, and
 * puts the length into the last block, so no further update may follow it until reset. copyFrom
 * copies every piece of mutable state, so a copy can be fed more bytes on its own.
 */
package app.core;

/**
 * Base of SHA-384 and SHA-512: 128-byte blocks of sixteen big-endian 64-bit words, a 128-bit
 * message length, and the SHA-512 compression over the chaining words h0 to h7, which the
 * subclasses set in reset and write out in doFinal after finish.
 */
public abstract class DigestBase implements ExtendedDigest, StateCopyable {
    public static final int BLOCK_LENGTH = 128;

    /** The SHA-512 round constants: the first 64 bits of the fractional parts of the cube roots of the first 80 primes. */
    public static final long[] K = {
        0x428a2f98d728ae22L, 0x7137449123ef65cdL, 0xb5c0fbcfec4d3b2fL, 0xe9b5dba58189dbbcL,
        0x3956c25bf348b538L, 0x59f111f1b605d019L, 0x923f82a4af194f9bL, 0xab1c5ed5da6d8118L,
        0xd807aa98a3030242L, 0x12835b0145706fbeL, 0x243185be4ee4b28cL, 0x550c7dc3d5ffb4e2L,
        0x72be5d74f27b896fL, 0x80deb1fe3b1696b1L, 0x9bdc06a725c71235L, 0xc19bf174cf692694L,
        0xe49b69c19ef14ad2L, 0xefbe4786384f25e3L, 0x0fc19dc68b8cd5b5L, 0x240ca1cc77ac9c65L,
        0x2de92c6f592b0275L, 0x4a7484aa6ea6e483L, 0x5cb0a9dcbd41fbd4L, 0x76f988da831153b5L,
        0x983e5152ee66dfabL, 0xa831c66d2db43210L, 0xb00327c898fb213fL, 0xbf597fc7beef0ee4L,
        0xc6e00bf33da88fc2L, 0xd5a79147930aa725L, 0x06ca6351e003826fL, 0x142929670a0e6e70L,
        0x27b70a8546d22ffcL, 0x2e1b21385c26c926L, 0x4d2c6dfc5ac42aedL, 0x53380d139d95b3dfL,
        0x650a73548baf63deL, 0x766a0abb3c77b2a8L, 0x81c2c92e47edaee6L, 0x92722c851482353bL,
        0xa2bfe8a14cf10364L, 0xa81a664bbc423001L, 0xc24b8b70d0f89791L, 0xc76c51a30654be30L,
        0xd192e819d6ef5218L, 0xd69906245565a910L, 0xf40e35855771202aL, 0x106aa07032bbd1b8L,
        0x19a4c116b8d2d0c8L, 0x1e376c085141ab53L, 0x2748774cdf8eeb99L, 0x34b0bcb5e19b48a8L,
        0x391c0cb3c5c95a63L, 0x4ed8aa4ae3418acbL, 0x5b9cca4f7763e373L, 0x682e6ff3d6b2b8a3L,
        0x748f82ee5defb2fcL, 0x78a5636f43172f60L, 0x84c87814a1f0ab72L, 0x8cc702081a6439ecL,
        0x90befffa23631e28L, 0xa4506cebde82bde9L, 0xbef9a3f7b2c67915L, 0xc67178f2e372532bL,
        0xca273eceea26619cL, 0xd186b8c721c0c207L, 0xeada7dd6cde0eb1eL, 0xf57d4f7fee6ed178L,
        0x06f067aa72176fbaL, 0x0a637dc5a2c898a6L, 0x113f9804bef90daeL, 0x1b710b35131c471bL,
        0x28db77f523047d84L, 0x32caab7b40c72493L, 0x3c9ebe0a15c9bebcL, 0x431d67c49c100d4cL,
        0x4cc5d4becb3e42b6L, 0x597f299cfc657e2aL, 0x5fcb6fab3ad6faecL, 0x6c44198c4a475817L
    };

    /**
     * Chaining values; each processBlock adds the eight round outputs into them, wrapping modulo
     * 2^64.
     */
    public long h0, h1, h2, h3, h4, h5, h6, h7;
    public final byte[] partialWord = new byte[8];
    /**
     * Between calls this stays in 0 to 7, because reaching 8 processes the word and resets it.
     */
    public int partialWordOffset;
    /** Bytes processed, as a 128-bit count: low and high halves. */
    public long byteCount1;
    /**
     * After adjustByteCounts, byteCount2 counts units of 2^61 bytes, which is 2^64 bits, so it is
     * directly the high 64 bits of the bit length.
     */
    public long byteCount2;
    /**
     * Slots 0 to 15 hold the current block's message words; slots 16 to 79 are recomputed by
     * processBlock for every block.
     */
    public final long[] schedule = new long[80];
    /**
     * Words placed in the current block, 0 to 15; it reaches 16 only briefly before processBlock
     * clears it.
     */
    public int scheduleOffset;

    public DigestBase() {
        reset();
    }

    /** Copy constructor: the copy continues the message where t stands. */
    public DigestBase(DigestBase t) {
        copyFrom(t);
    }

    public final void copyFrom(DigestBase t) {
        System.arraycopy(t.partialWord, 0, partialWord, 0, partialWord.length);
        partialWordOffset = t.partialWordOffset;
        byteCount1 = t.byteCount1;
        byteCount2 = t.byteCount2;
        h0 = t.h0;
        h1 = t.h1;
        h2 = t.h2;
        h3 = t.h3;
        h4 = t.h4;
        h5 = t.h5;
        h6 = t.h6;
        h7 = t.h7;
        System.arraycopy(t.schedule, 0, schedule, 0, schedule.length);
        scheduleOffset = t.scheduleOffset;
    }

    @Override
    public final void update(byte in) {
        partialWord[partialWordOffset++] = in;
        if (partialWordOffset == partialWord.length) {
            processWord(partialWord, 0);
            partialWordOffset = 0;
        }
        byteCount1++;
    }

    @Override
    public final void update(byte[] in, int inOff, int len) {
        // Three phases: single bytes until the word boundary, whole words straight from the input
        // without copying, then the remainder buffered. Example: offset 5 and len 20 gives 3
        // single bytes, 2 words, then 1 byte left in partialWord.
        while (partialWordOffset != 0 && len > 0) {
            update(in[inOff]);
            inOff++;
            len--;
        }
        while (len >= partialWord.length) {
            processWord(in, inOff);
            inOff += partialWord.length;
            len -= partialWord.length;
            // The whole-word path bypasses update(byte), so it must add to the count itself.
            byteCount1 += partialWord.length;
        }
        while (len > 0) {
            update(in[inOff]);
            inOff++;
            len--;
        }
    }

    /** Pads the message and processes the last block; h0 to h7 then hold the digest. */
    public final void finish() {
        adjustByteCounts();
        // The length is taken before padding, because the padding bytes pass through update and
        // increase byteCount1. A 3-byte message gives a lowBitLength of 24.
        long lowBitLength = byteCount1 << 3;
        long highBitLength = byteCount2;
        // The 0x80 byte marks the end of the message, and zeros then fill out the current word.
        update((byte) 128);
        while (partialWordOffset != 0) {
            update((byte) 0);
        }
        processLength(lowBitLength, highBitLength);
        processBlock();
    }

    @Override
    public void reset() {
        byteCount1 = 0;
        byteCount2 = 0;
        partialWordOffset = 0;
        for (int i = 0; i < partialWord.length; i++) {
            partialWord[i] = 0;
        }
        scheduleOffset = 0;
        for (int i = 0; i != schedule.length; i++) {
            schedule[i] = 0;
        }
    }

    /** The block length in bytes. */
    @Override
    public final int getByteLength() {
        return BLOCK_LENGTH;
    }

    public final void processWord(byte[] in, int inOff) {
        long word = 0;
        for (int i = 0; i < 8; i++) {
            word = (word << 8) | (in[inOff + i] & 0xFFL);
        }
        schedule[scheduleOffset] = word;
        if (++scheduleOffset == 16) {
            processBlock();
        }
    }

    /** Carries the bits of byteCount1 that overflow a bit count into byteCount2. */
    public final void adjustByteCounts() {
        if (byteCount1 > 0x1fffffffffffffffL) {
            byteCount2 += byteCount1 >>> 61;
            byteCount1 &= 0x1fffffffffffffffL;
        }
    }

    public final void processLength(long lowBitLength, long highBitLength) {
        // Offset 15 leaves no room for the two length words, so that block is finished with zeros
        // and the length goes into a fresh one. A 112-byte message reaches 15 here, while a
        // 111-byte message stops at 14 and fits.
        if (scheduleOffset > 14) {
            processBlock();
        }
        // The high half comes first, keeping the 128-bit length big-endian across words 14 and 15.
        schedule[14] = highBitLength;
        schedule[15] = lowBitLength;
    }

    public final void processBlock() {
        // Running this on every block keeps byteCount1 from overflowing on very long input.
        adjustByteCounts();
        for (int t = 16; t <= 79; t++) {
            schedule[t] = sigma1(schedule[t - 2]) + schedule[t - 7] + sigma0(schedule[t - 15]) + schedule[t - 16];
        }
        long a = h0, b = h1, c = h2, d = h3, e = h4, f = h5, g = h6, h = h7;
        for (int t = 0; t < 80; t++) {
            // The e, f, g term picks bits of f where e is 1 and bits of g elsewhere; the a, b, c
            // term in t2 takes the majority bit.
            long t1 = h + sum1(e) + ((e & f) ^ (~e & g)) + K[t] + schedule[t];
            long t2 = sum0(a) + ((a & b) ^ (a & c) ^ (b & c));
            h = g;
            g = f;
            f = e;
            e = d + t1;
            d = c;
            c = b;
            b = a;
            a = t1 + t2;
        }
        h0 += a;
        h1 += b;
        h2 += c;
        h3 += d;
        h4 += e;
        h5 += f;
        h6 += g;
        h7 += h;
        // Clearing the words lets the final padded block read zeros in every slot that finish does
        // not write.
        scheduleOffset = 0;
        for (int i = 0; i < 16; i++) {
            schedule[i] = 0;
        }
    }

    /**
     * sum0 and sum1 mix the working variables in each round; sigma0 and sigma1 mix words while the
     * schedule is expanded.
     */
    public static long sum0(long x) {
        return Long.rotateRight(x, 28) ^ Long.rotateRight(x, 34) ^ Long.rotateRight(x, 39);
    }

    public static long sum1(long x) {
        return Long.rotateRight(x, 14) ^ Long.rotateRight(x, 18) ^ Long.rotateRight(x, 41);
    }

    public static long sigma0(long x) {
        return Long.rotateRight(x, 1) ^ Long.rotateRight(x, 8) ^ (x >>> 7);
    }

    public static long sigma1(long x) {
        return Long.rotateRight(x, 19) ^ Long.rotateRight(x, 61) ^ (x >>> 6);
    }
}

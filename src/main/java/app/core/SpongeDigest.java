package app.core;

/**
 * The Keccak sponge (FIPS 202) over the 1600-bit state: bytes are absorbed at the rate, which is
 * 1600 minus twice the bit length, and output is squeezed from the state after the padding.
 * Subclasses add the domain suffix bits and say how much output a call gives.
 */
public abstract class SpongeDigest implements ExtendedDigest {
    public static final long[] ROUND_CONSTANTS = {
            0x0000000000000001L, 0x0000000000008082L, 0x800000000000808aL, 0x8000000080008000L,
            0x000000000000808bL, 0x0000000080000001L, 0x8000000080008081L, 0x8000000000008009L,
            0x000000000000008aL, 0x0000000000000088L, 0x0000000080008009L, 0x000000008000000aL,
            0x000000008000808bL, 0x800000000000008bL, 0x8000000000008089L, 0x8000000000008003L,
            0x8000000000008002L, 0x8000000000000080L, 0x000000000000800aL, 0x800000008000000aL,
            0x8000000080008081L, 0x8000000000008080L, 0x0000000080000001L, 0x8000000080008008L};

    /** Rotation offsets, indexed x + 5 * y. */
    public static final int[] ROTATIONS = {
            0, 1, 62, 28, 27,
            36, 44, 6, 55, 20,
            3, 10, 43, 25, 39,
            41, 45, 15, 21, 8,
            18, 2, 61, 56, 14};

    public final long[] state = new long[25];
    /** Bytes of the block being absorbed, or of the squeezed block being handed out. */
    public final byte[] dataQueue = new byte[192];
    /** The rate in bits. */
    public final int rate;
    /** The bit length the sponge was made for: its capacity is twice this. */
    public final int outputLength;
    /** Bits held in dataQueue. */
    public int bitsInQueue;
    public boolean squeezing;

    public SpongeDigest(int bitLength) {
        int rate = 1600 - (bitLength << 1);
        if (rate <= 0 || rate >= 1600 || rate % 64 != 0) {
            throw new IllegalArgumentException("invalid rate value");
        }
        this.rate = rate;
        this.outputLength = bitLength;
        reset();
    }

    /** The output of one doFinal in bytes. */
    public int getDigestSize() {
        return outputLength / 8;
    }

    @Override
    public final int getDigestLength() {
        return getDigestSize();
    }

    @Override
    public final int getByteLength() {
        return rate / 8;
    }

    @Override
    public void update(byte input) {
        absorb(new byte[]{input}, 0, 1);
    }

    @Override
    public void update(byte[] input, int offset, int length) {
        absorb(input, offset, length);
    }

    @Override
    public void reset() {
        java.util.Arrays.fill(state, 0L);
        java.util.Arrays.fill(dataQueue, (byte) 0);
        bitsInQueue = 0;
        squeezing = false;
    }

    /** Absorbs whole bytes; only allowed before squeezing and on a byte boundary. */
    public final void absorb(byte[] data, int offset, int length) {
        if (bitsInQueue % 8 != 0) {
            throw new IllegalStateException("attempt to absorb with odd length queue");
        }
        if (squeezing) {
            throw new IllegalStateException("attempt to absorb while squeezing");
        }
        int bytesInQueue = bitsInQueue >>> 3;
        int rateBytes = rate >>> 3;
        for (int i = 0; i < length; i++) {
            dataQueue[bytesInQueue++] = data[offset + i];
            if (bytesInQueue == rateBytes) {
                absorbBlock(dataQueue, 0);
                bytesInQueue = 0;
            }
        }
        bitsInQueue = bytesInQueue << 3;
    }

    /**
     * Absorbs the low bitCount bits (1 to 7) of data[offset], least significant first, as the
     * domain suffix before the padding.
     */
    public final void absorbBits(byte[] data, int offset, long bitCount) {
        if (bitCount < 1 || bitCount > 7) {
            throw new IllegalArgumentException("'bits' must be in the range 1 to 7");
        }
        if (bitsInQueue % 8 != 0) {
            throw new IllegalStateException("attempt to absorb with odd length queue");
        }
        if (squeezing) {
            throw new IllegalStateException("attempt to absorb while squeezing");
        }
        int mask = (1 << (int) bitCount) - 1;
        dataQueue[bitsInQueue >>> 3] = (byte) (data[offset] & mask);
        // The partial byte is finished by the padding in padAndSwitchToSqueezing.
        bitsInQueue += (int) bitCount;
    }

    /** Squeezes bitCount bits (a multiple of 8) of output into out. */
    public final void squeeze(byte[] out, int offset, long bitCount) {
        if (!squeezing) {
            padAndSwitchToSqueezing();
        }
        if (bitCount % 8 != 0) {
            throw new IllegalStateException("outputLength not a multiple of 8");
        }
        long i = 0;
        while (i < bitCount) {
            if (bitsInQueue == 0) {
                keccakPermutation();
                extractBlock();
                bitsInQueue = rate;
            }
            int partial = (int) Math.min(bitsInQueue, bitCount - i);
            System.arraycopy(dataQueue, (rate - bitsInQueue) / 8, out, offset + (int) (i / 8), partial / 8);
            bitsInQueue -= partial;
            i += partial;
        }
    }

    /** Adds the pad10*1 padding after what was absorbed and readies the first output block. */
    public final void padAndSwitchToSqueezing() {
        int rateBytes = rate >>> 3;
        int full = bitsInQueue >>> 3;
        int partialBits = bitsInQueue & 7;
        byte[] block = new byte[rateBytes];
        System.arraycopy(dataQueue, 0, block, 0, full + (partialBits > 0 ? 1 : 0));
        // The first padding bit follows the absorbed bits; the last one ends the block.
        block[full] |= (byte) (1 << partialBits);
        block[rateBytes - 1] |= (byte) 0x80;
        absorbBlock(block, 0);
        extractBlock();
        bitsInQueue = rate;
        squeezing = true;
    }

    public final void absorbBlock(byte[] data, int offset) {
        int lanes = rate >>> 6;
        for (int i = 0; i < lanes; i++) {
            long lane = 0;
            for (int b = 7; b >= 0; b--) {
                lane = (lane << 8) | (data[offset + i * 8 + b] & 0xFFL);
            }
            state[i] ^= lane;
        }
        keccakPermutation();
    }

    /** Copies the rate part of the state into dataQueue, lanes little-endian. */
    public final void extractBlock() {
        int lanes = rate >>> 6;
        for (int i = 0; i < lanes; i++) {
            long lane = state[i];
            for (int b = 0; b < 8; b++) {
                dataQueue[i * 8 + b] = (byte) (lane >>> (8 * b));
            }
        }
    }

    /** Keccak-f[1600]: 24 rounds of theta, rho, pi, chi and iota on the state. */
    public final void keccakPermutation() {
        long[] a = state;
        long[] b = new long[25];
        long[] c = new long[5];
        for (int round = 0; round < 24; round++) {
            for (int x = 0; x < 5; x++) {
                c[x] = a[x] ^ a[x + 5] ^ a[x + 10] ^ a[x + 15] ^ a[x + 20];
            }
            for (int x = 0; x < 5; x++) {
                long d = c[(x + 4) % 5] ^ Long.rotateLeft(c[(x + 1) % 5], 1);
                for (int y = 0; y < 25; y += 5) {
                    a[x + y] ^= d;
                }
            }
            for (int x = 0; x < 5; x++) {
                for (int y = 0; y < 5; y++) {
                    // B[y, 2x + 3y] = rot(A[x, y], r[x, y])
                    b[y + 5 * ((2 * x + 3 * y) % 5)] = Long.rotateLeft(a[x + 5 * y], ROTATIONS[x + 5 * y]);
                }
            }
            for (int y = 0; y < 25; y += 5) {
                for (int x = 0; x < 5; x++) {
                    a[x + y] = b[x + y] ^ (~b[(x + 1) % 5 + y] & b[(x + 2) % 5 + y]);
                }
            }
            a[0] ^= ROUND_CONSTANTS[round];
        }
    }
}

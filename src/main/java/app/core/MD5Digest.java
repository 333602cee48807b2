/*
 * Computes MD5 hashes on top of BaseDigest, which feeds message words through processWord and the
 * length through processLength, and finishes through finishPadding. Words gather little-endian in
 * a 16-word buffer; when it fills, processBlock mixes them into the four 32-bit registers over 64
 * steps and clears the buffer. doFinal writes the registers out as 16 bytes and resets. copy,
 * restoreFrom and the copy constructor clone the full state so a hash in progress can be forked or
 * rewound.
 */
package app.core;

public final class MD5Digest extends BaseDigest
{
    /**
     * The four 32-bit chaining registers; reset sets them to the MD5 starting values and each
     * block adds into them.
     */
    public int stateA;
    public int stateB;
    public int stateC;
    public int stateD;
    /**
     * Number of words already filled in the current block, 0 to 16.
     */
    public int bufferOffset;
    public int[] words = new int[16];

    public MD5Digest()
    {
        reset();
    }

    /**
     * Writes the lowest byte first; 0x12345678 becomes the bytes 78 56 34 12 from offset on.
     */
    public static void writeLittleEndianInt(int value, byte[] dest, int offset)
    {
        dest[offset] = (byte)value;
        dest[offset + 1] = (byte)(value >>> 8);
        dest[offset + 2] = (byte)(value >>> 16);
        dest[offset + 3] = (byte)(value >>> 24);
    }

    @Override
    public final int doFinal(byte[] destination, int offset)
    {
        // The base class's finishing step runs first, so the registers read below include every
        // block it processes.
        finishPadding();
        writeLittleEndianInt(stateA, destination, offset);
        writeLittleEndianInt(stateB, destination, offset + 4);
        writeLittleEndianInt(stateC, destination, offset + 8);
        writeLittleEndianInt(stateD, destination, offset + 12);
        // Resets after writing so the same instance can hash a new message; destination needs 16
        // bytes from offset.
        reset();
        return 16;
    }

    @Override
    public final StateCopyable copy()
    {
        return new MD5Digest(this);
    }

    @Override
    public final void restoreFrom(StateCopyable source)
    {
        // The source must be an MD5Digest, or the cast throws ClassCastException.
        copyState((MD5Digest)source);
    }

    @Override
    public final void processLength(long value)
    {
        // The length fills words 14 and 15, so with more than 14 words buffered there is no room
        // and the block is processed first, which clears it and moves the length into a fresh,
        // zeroed block.
        if (bufferOffset > 14)
        {
            processBlock();
        }

        // Low 32 bits go in word 14 and high 32 bits in word 15; the int cast keeps only the low
        // half.
        words[14] = (int)((long)-1 & value);
        words[15] = (int)(value >>> 32);
    }

    /**
     *  process the block. 
     */
    @Override
    public final void processBlock()
    {
        // Registers before the block, added back at the end.
        int pre_a = stateA;
        int pre_b = stateB;
        int pre_c = stateC;
        int pre_d = stateD;

        /*
         * Round 1 - rounds 0-15,
         * spec: X[k], s, i
         */
        stateA = rotateLeft(stateA + funcF(stateB, stateC, stateD) + words[0] - 680876936, 7) + stateB;
        stateD = rotateLeft(stateD + funcF(stateA, stateB, stateC) + words[1] - 389564586, 12) + stateA;
        stateC = rotateLeft(stateC + funcF(stateD, stateA, stateB) + words[2] + 606105819, 17) + stateD;
        stateB = rotateLeft(stateB + funcF(stateC, stateD, stateA) + words[3] - 1044525330, 22) + stateC;

        stateA = rotateLeft(stateA + funcF(stateB, stateC, stateD) + words[4] - 176418897, 7) + stateB;
        stateD = rotateLeft(stateD + funcF(stateA, stateB, stateC) + words[5] + 1200080426, 12) + stateA;
        stateC = rotateLeft(stateC + funcF(stateD, stateA, stateB) + words[6] - 1473231341, 17) + stateD;
        stateB = rotateLeft(stateB + funcF(stateC, stateD, stateA) + words[7] - 45705983, 22) + stateC;

        stateA = rotateLeft(stateA + funcF(stateB, stateC, stateD) + words[8] + 1770035416, 7) + stateB;
        stateD = rotateLeft(stateD + funcF(stateA, stateB, stateC) + words[9] - 1958414417, 12) + stateA;
        stateC = rotateLeft(stateC + funcF(stateD, stateA, stateB) + words[10] - 42063, 17) + stateD;
        stateB = rotateLeft(stateB + funcF(stateC, stateD, stateA) + words[11] - 1990404162, 22) + stateC;

        stateA = rotateLeft(stateA + funcF(stateB, stateC, stateD) + words[12] + 1804603682, 7) + stateB;
        stateD = rotateLeft(stateD + funcF(stateA, stateB, stateC) + words[13] - 40341101, 12) + stateA;
        stateC = rotateLeft(stateC + funcF(stateD, stateA, stateB) + words[14] - 1502002290, 17) + stateD;
        stateB = rotateLeft(stateB + funcF(stateC, stateD, stateA) + words[15] + 1236535329, 22) + stateC;

        /*
         * Round 2 - rounds 16-31,
         * spec: X[k], s, i
         */
        stateA = rotateLeft(stateA + funcG(stateB, stateC, stateD) + words[1] - 165796510, 5) + stateB;
        stateD = rotateLeft(stateD + funcG(stateA, stateB, stateC) + words[6] - 1069501632, 9) + stateA;
        stateC = rotateLeft(stateC + funcG(stateD, stateA, stateB) + words[11] + 643717713, 14) + stateD; 
        stateB = rotateLeft(stateB + funcG(stateC, stateD, stateA) + words[0] - 373897302, 20) + stateC;

        stateA = rotateLeft(stateA + funcG(stateB, stateC, stateD) + words[5] - 701558691, 5) + stateB;
        stateD = rotateLeft(stateD + funcG(stateA, stateB, stateC) + words[10] + 38016083, 9) + stateA;
        stateC = rotateLeft(stateC + funcG(stateD, stateA, stateB) + words[15] - 660478335, 14) + stateD; 
        stateB = rotateLeft(stateB + funcG(stateC, stateD, stateA) + words[4] - 405537848, 20) + stateC;

        stateA = rotateLeft(stateA + funcG(stateB, stateC, stateD) + words[9] + 568446438, 5) + stateB;
        stateD = rotateLeft(stateD + funcG(stateA, stateB, stateC) + words[14] - 1019803690, 9) + stateA;
        stateC = rotateLeft(stateC + funcG(stateD, stateA, stateB) + words[3] - 187363961, 14) + stateD; 
        stateB = rotateLeft(stateB + funcG(stateC, stateD, stateA) + words[8] + 1163531501, 20) + stateC;

        stateA = rotateLeft(stateA + funcG(stateB, stateC, stateD) + words[13] - 1444681467, 5) + stateB;
        stateD = rotateLeft(stateD + funcG(stateA, stateB, stateC) + words[2] - 51403784, 9) + stateA;
        stateC = rotateLeft(stateC + funcG(stateD, stateA, stateB) + words[7] + 1735328473, 14) + stateD; 
        stateB = rotateLeft(stateB + funcG(stateC, stateD, stateA) + words[12] - 1926607734, 20) + stateC;

        /*
         * Round 3 - rounds 32-47,
         * spec: X[k], s, i
         */
        stateA = rotateLeft(stateA + (stateB ^ stateC ^ stateD) + words[5] - 378558, 4) + stateB;
        stateD = rotateLeft(stateD + (stateA ^ stateB ^ stateC) + words[8] - 2022574463, 11) + stateA;
        stateC = rotateLeft(stateC + (stateD ^ stateA ^ stateB) + words[11] + 1839030562, 16) + stateD;
        stateB = rotateLeft(stateB + (stateC ^ stateD ^ stateA) + words[14] - 35309556, 23) + stateC;

        stateA = rotateLeft(stateA + (stateB ^ stateC ^ stateD) + words[1] - 1530992060, 4) + stateB;
        stateD = rotateLeft(stateD + (stateA ^ stateB ^ stateC) + words[4] + 1272893353, 11) + stateA;
        stateC = rotateLeft(stateC + (stateD ^ stateA ^ stateB) + words[7] - 155497632, 16) + stateD;
        stateB = rotateLeft(stateB + (stateC ^ stateD ^ stateA) + words[10] - 1094730640, 23) + stateC;

        stateA = rotateLeft(stateA + (stateB ^ stateC ^ stateD) + words[13] + 681279174, 4) + stateB;
        stateD = rotateLeft(stateD + (stateA ^ stateB ^ stateC) + words[0] - 358537222, 11) + stateA;
        stateC = rotateLeft(stateC + (stateD ^ stateA ^ stateB) + words[3] - 722521979, 16) + stateD;
        stateB = rotateLeft(stateB + (stateC ^ stateD ^ stateA) + words[6] + 76029189, 23) + stateC;

        stateA = rotateLeft(stateA + (stateB ^ stateC ^ stateD) + words[9] - 640364487, 4) + stateB;
        stateD = rotateLeft(stateD + (stateA ^ stateB ^ stateC) + words[12] - 421815835, 11) + stateA;
        stateC = rotateLeft(stateC + (stateD ^ stateA ^ stateB) + words[15] + 530742520, 16) + stateD;
        stateB = rotateLeft(stateB + (stateC ^ stateD ^ stateA) + words[2] - 995338651, 23) + stateC;

        /*
         * Round 4 - rounds 48-63,
         * spec: X[k], s, i
         */
        stateA = rotateLeft(stateA + (stateC ^ (stateB | (~stateD))) + words[0] - 198630844, 6) + stateB;
        stateD = rotateLeft(stateD + (stateB ^ (stateA | (~stateC))) + words[7] + 1126891415, 10) + stateA;
        stateC = rotateLeft(stateC + (stateA ^ (stateD | (~stateB))) + words[14] - 1416354905, 15) + stateD;
        stateB = rotateLeft(stateB + (stateD ^ (stateC | (~stateA))) + words[5] - 57434055, 21) + stateC;

        stateA = rotateLeft(stateA + (stateC ^ (stateB | (~stateD))) + words[12] + 1700485571, 6) + stateB;
        stateD = rotateLeft(stateD + (stateB ^ (stateA | (~stateC))) + words[3] - 1894986606, 10) + stateA;
        stateC = rotateLeft(stateC + (stateA ^ (stateD | (~stateB))) + words[10] - 1051523, 15) + stateD;
        stateB = rotateLeft(stateB + (stateD ^ (stateC | (~stateA))) + words[1] - 2054922799, 21) + stateC;

        stateA = rotateLeft(stateA + (stateC ^ (stateB | (~stateD))) + words[8] + 1873313359, 6) + stateB;
        stateD = rotateLeft(stateD + (stateB ^ (stateA | (~stateC))) + words[15] - 30611744, 10) + stateA;
        stateC = rotateLeft(stateC + (stateA ^ (stateD | (~stateB))) + words[6] - 1560198380, 15) + stateD;
        stateB = rotateLeft(stateB + (stateD ^ (stateC | (~stateA))) + words[13] + 1309151649, 21) + stateC;

        stateA = rotateLeft(stateA + (stateC ^ (stateB | (~stateD))) + words[4] - 145523070, 6) + stateB;
        stateD = rotateLeft(stateD + (stateB ^ (stateA | (~stateC))) + words[11] - 1120210379, 10) + stateA;
        stateC = rotateLeft(stateC + (stateA ^ (stateD | (~stateB))) + words[2] + 718787259, 15) + stateD;
        stateB = rotateLeft(stateB + (stateD ^ (stateC | (~stateA))) + words[9] - 343485551, 21) + stateC;

        // Feed-forward; int addition wraps modulo 2^32 as MD5 requires.
        stateA += pre_a;
        stateB += pre_b;
        stateC += pre_c;
        stateD += pre_d;

        //
        // reset the offset and clean out the word buffer.
        //
        bufferOffset = 0;
        // Zeroing means any word not written for the next block reads as zero.
        for (int i = 0; i != words.length; i++)
        {
            words[i] = 0;
        }
    }

    @Override
    public final void processWord(byte[] in, int inOff)
    {
        // Note: Word is little-endian
        words[bufferOffset++] = ((in[inOff] & 0xff)) | ((in[inOff + 1] & 0xff)) << 8
                | ((in[inOff + 2] & 0xff)) << 16 | ((in[inOff + 3] & 0xff)) << 24;

        //
        // process the block
        //
        if (bufferOffset == 16)
        {
            processBlock();
        }
    }

    public final void copyState(MD5Digest state)
    {
        super.copyBaseState(state);

        stateA = state.stateA;
        stateB = state.stateB;
        stateC = state.stateC;
        stateD = state.stateD;

        // The partial block is copied too, so the clone continues mid-block.
        System.arraycopy(state.words, 0, words, 0, state.words.length);

        bufferOffset = state.bufferOffset;
    }

    @Override
    public final void reset()
    {
        super.reset();

        // The standard MD5 initial values; 0xefcdab89 and 0x98badcfe exceed Integer.MAX_VALUE and
        // are stored as negative ints with the same bits.
        stateA = 0x67452301;
        stateB = 0xefcdab89;
        stateC = 0x98badcfe;
        stateD = 0x10325476;

        bufferOffset = 0;

        for (int i = 0; i != words.length; i++)
        {
            words[i] = 0;
        }
    }

    public MD5Digest(MD5Digest state)
    {
        super(state);

        copyState(state);
    }

    public static int rotateLeft(int x, int n)
    {
        // Valid for n from 1 to 31, which covers every shift used here; rotateLeft(0x80000001, 1)
        // is 0x00000003.
        return (x << n) | (x >>> (32 - n));
    }

    public static int funcG(int x, int y, int z)
    {
        // Takes each bit from x where z is 1 and from y where z is 0.
        return (x & z) | (y & (~z));
    }

    public static int funcF(int x, int y, int z)
    {
        // Takes each bit from y where x is 1 and from z where x is 0.
        return ((~x) & z) | (y & x);
    }

    @Override
    public final int getDigestLength()
    {
        return 16;
    }

    @Override
    public final String getAlgorithmName()
    {
        return "MD5";
    }
}

/*
 * Computes a 32-byte digest named RIPEMD256 over data taken in 64-byte blocks. processWord packs
 * four bytes at a time into wordBuffer and runs processBlock once 16 words are held. processBlock
 * mixes the block into the eight chaining words stateA to stateH through two parallel lines of
 * four 16-step rounds, then empties the buffer. processLength places the 64-bit bit count in the
 * last two words. doFinal pads, writes the chaining words out and resets, while copy and
 * restoreFrom clone or reload the full state so a partial digest can be forked.
 */
package app.core;

public final class Ripemd256Digest extends BaseDigest {
    /**
     * Number of words now held in wordBuffer; it is 0 to 15 between calls, because reaching 16
     * triggers processBlock, which sets it back to 0.
     */
    public int bufferPos;
    /**
     * Holds the current 16-word block; processBlock and reset zero it, so words not yet filled
     * read as zero when the block is mixed.
     */
    public int[] wordBuffer;
    /**
     * stateA to stateD seed the left line of processBlock and stateE to stateH the right line;
     * each block adds its result into them, and doFinal outputs them in order A to H.
     */
    public int stateA;
    public int stateB;
    public int stateC;
    public int stateD;
    public int stateE;
    public int stateF;
    public int stateG;
    public int stateH;

    public Ripemd256Digest() {
        // The buffer must exist before reset, which zeroes it.
        this.wordBuffer = new int[16];
        this.reset();
    }

    public static int choose(int x, int y, int z) {
        // For each bit, takes x where z is 1 and y where z is 0: x=1100, y=1010, z=0110 gives 0100
        // | 1000 = 1100 in binary.
        return x & z | y & ~z;
    }

    public static int chooseSwapped(int x, int y, int z) {
        // For each bit, takes y where x is 1 and z where x is 0: x=1100, y=1010, z=0110 gives 0010
        // | 1000 = 1010 in binary.
        return ~x & z | y & x;
    }

    public static int leftRoundChoose(int a, int b, int c, int d, int word, int shift) {
        // One step of left round 4: rotate(a + choose(b, c, d) + word + fixed constant, shift),
        // with the sum wrapping modulo 2^32 as int arithmetic does. The other seven step helpers
        // share this shape and differ only in the bitwise function and the added constant; the two
        // xor helpers add none.
        return Ripemd256Digest.rotateLeft(a + Ripemd256Digest.choose(b, c, d) + word - 1894007588, shift);
    }

    public static int leftRoundNot(int a, int b, int c, int d, int word, int shift) {
        // Step of left round 3, mixing with (b | ~c) ^ d.
        return Ripemd256Digest.rotateLeft(a + ((b | ~c) ^ d) + word + 1859775393, shift);
    }

    public static int leftRoundMajority(int a, int b, int c, int d, int word, int shift) {
        // Step of left round 2, mixing with chooseSwapped.
        return Ripemd256Digest.rotateLeft(a + Ripemd256Digest.chooseSwapped(b, c, d) + word + 1518500249, shift);
    }

    public static int leftRoundXor(int a, int b, int c, int d, int word, int shift) {
        // Step of left round 1, plain xor with no constant.
        return Ripemd256Digest.rotateLeft(a + (b ^ c ^ d) + word, shift);
    }

    public static int rightRoundChoose(int a, int b, int c, int d, int word, int shift) {
        // Step of right round 1.
        return Ripemd256Digest.rotateLeft(a + Ripemd256Digest.choose(b, c, d) + word + 1352829926, shift);
    }

    public static int rightRoundNot(int a, int b, int c, int d, int word, int shift) {
        // Step of right round 2, with the same (b | ~c) ^ d mix as left round 3 but a different
        // constant.
        return Ripemd256Digest.rotateLeft(a + ((b | ~c) ^ d) + word + 1548603684, shift);
    }

    public static int rightRoundMajority(int a, int b, int c, int d, int word, int shift) {
        // Step of right round 3.
        return Ripemd256Digest.rotateLeft(a + Ripemd256Digest.chooseSwapped(b, c, d) + word + 1836072691, shift);
    }

    public static int rightRoundXor(int a, int b, int c, int d, int word, int shift) {
        // Step of right round 4.
        return Ripemd256Digest.rotateLeft(a + (b ^ c ^ d) + word, shift);
    }

    @Override
    public final int doFinal(byte[] out, int outOffset) {
        // finishPadding() must run first so that padding and length reach the chaining words before they
        // are written.
        this.finishPadding();
        // Each chaining word is written little-endian, A at outOffset through H at outOffset+28,
        // so out needs 32 bytes from outOffset.
        Ripemd256Digest.writeIntLe(this.stateA, out, outOffset);
        Ripemd256Digest.writeIntLe(this.stateB, out, outOffset + 4);
        Ripemd256Digest.writeIntLe(this.stateC, out, outOffset + 8);
        Ripemd256Digest.writeIntLe(this.stateD, out, outOffset + 12);
        Ripemd256Digest.writeIntLe(this.stateE, out, outOffset + 16);
        Ripemd256Digest.writeIntLe(this.stateF, out, outOffset + 20);
        Ripemd256Digest.writeIntLe(this.stateG, out, outOffset + 24);
        Ripemd256Digest.writeIntLe(this.stateH, out, outOffset + 28);
        // Resetting after output lets the instance start a new digest, but the running state is
        // lost, so call copy() first to keep it.
        this.reset();
        // Bytes written, matching getDigestLength.
        return 32;
    }

    @Override
    public final StateCopyable copy() {
        // The copy constructor gives the clone its own buffer, so updating either digest
        // afterwards leaves the other unchanged.
        return new Ripemd256Digest(this);
    }

    @Override
    public final void reset() {
        // Base-class state is cleared first; then the chaining words get their fixed start values
        // and the partial block is emptied.
        super.reset();
        this.stateA = 1732584193;
        this.stateB = -271733879;
        this.stateC = -1732584194;
        this.stateD = 271733878;
        this.stateE = 1985229328;
        this.stateF = -19088744;
        this.stateG = -1985229329;
        this.stateH = 19088743;
        this.bufferPos = 0;
        int n = 0;
        while (n != this.wordBuffer.length) {
            this.wordBuffer[n] = 0;
            ++n;
        }
    }

    @Override
    public final int getDigestLength() {
        return 32;
    }

    @Override
    public final String getAlgorithmName() {
        return "RIPEMD256";
    }

    @Override
    public final void processBlock() {
        // Works on local copies; the chaining words change only at the end, when each line's
        // result is added back.
        int a = this.stateA;
        int b = this.stateB;
        int c = this.stateC;
        int d = this.stateD;
        int e = this.stateE;
        int f = this.stateF;
        int g = this.stateG;
        int h = this.stateH;
        // Left round 1 reads words 0 to 15 in order. Each step's result takes over the role of the
        // register passed first, cycling a, d, c, b. After 16 steps, a is left1_12, b is left1_15,
        // c is left1_14 and d is left1_13.
        int left1_0 = Ripemd256Digest.leftRoundXor(a, b, c, d, this.wordBuffer[0], 11);
        int left1_1 = Ripemd256Digest.leftRoundXor(d, left1_0, b, c, this.wordBuffer[1], 14);
        int left1_2 = Ripemd256Digest.leftRoundXor(c, left1_1, left1_0, b, this.wordBuffer[2], 15);
        int left1_3 = Ripemd256Digest.leftRoundXor(b, left1_2, left1_1, left1_0, this.wordBuffer[3], 12);
        int left1_4 = Ripemd256Digest.leftRoundXor(left1_0, left1_3, left1_2, left1_1, this.wordBuffer[4], 5);
        int left1_5 = Ripemd256Digest.leftRoundXor(left1_1, left1_4, left1_3, left1_2, this.wordBuffer[5], 8);
        int left1_6 = Ripemd256Digest.leftRoundXor(left1_2, left1_5, left1_4, left1_3, this.wordBuffer[6], 7);
        int left1_7 = Ripemd256Digest.leftRoundXor(left1_3, left1_6, left1_5, left1_4, this.wordBuffer[7], 9);
        int left1_8 = Ripemd256Digest.leftRoundXor(left1_4, left1_7, left1_6, left1_5, this.wordBuffer[8], 11);
        int left1_9 = Ripemd256Digest.leftRoundXor(left1_5, left1_8, left1_7, left1_6, this.wordBuffer[9], 13);
        int left1_10 = Ripemd256Digest.leftRoundXor(left1_6, left1_9, left1_8, left1_7, this.wordBuffer[10], 14);
        int left1_11 = Ripemd256Digest.leftRoundXor(left1_7, left1_10, left1_9, left1_8, this.wordBuffer[11], 15);
        int left1_12 = Ripemd256Digest.leftRoundXor(left1_8, left1_11, left1_10, left1_9, this.wordBuffer[12], 6);
        int left1_13 = Ripemd256Digest.leftRoundXor(left1_9, left1_12, left1_11, left1_10, this.wordBuffer[13], 7);
        int left1_14 = Ripemd256Digest.leftRoundXor(left1_10, left1_13, left1_12, left1_11, this.wordBuffer[14], 9);
        int left1_15 = Ripemd256Digest.leftRoundXor(left1_11, left1_14, left1_13, left1_12, this.wordBuffer[15], 8);
        // Right round 1 starts from e to h and reads the words in a permuted order (5, 14, 7, 0,
        // ...) with its own shifts; its final registers are likewise right1_12, right1_15,
        // right1_14 and right1_13.
        int right1_0 = Ripemd256Digest.rightRoundChoose(e, f, g, h, this.wordBuffer[5], 8);
        int right1_1 = Ripemd256Digest.rightRoundChoose(h, right1_0, f, g, this.wordBuffer[14], 9);
        int right1_2 = Ripemd256Digest.rightRoundChoose(g, right1_1, right1_0, f, this.wordBuffer[7], 9);
        int right1_3 = Ripemd256Digest.rightRoundChoose(f, right1_2, right1_1, right1_0, this.wordBuffer[0], 11);
        int right1_4 = Ripemd256Digest.rightRoundChoose(right1_0, right1_3, right1_2, right1_1, this.wordBuffer[9], 13);
        int right1_5 = Ripemd256Digest.rightRoundChoose(right1_1, right1_4, right1_3, right1_2, this.wordBuffer[2], 15);
        int right1_6 = Ripemd256Digest.rightRoundChoose(right1_2, right1_5, right1_4, right1_3, this.wordBuffer[11], 15);
        int right1_7 = Ripemd256Digest.rightRoundChoose(right1_3, right1_6, right1_5, right1_4, this.wordBuffer[4], 5);
        int right1_8 = Ripemd256Digest.rightRoundChoose(right1_4, right1_7, right1_6, right1_5, this.wordBuffer[13], 7);
        int right1_9 = Ripemd256Digest.rightRoundChoose(right1_5, right1_8, right1_7, right1_6, this.wordBuffer[6], 7);
        int right1_10 = Ripemd256Digest.rightRoundChoose(right1_6, right1_9, right1_8, right1_7, this.wordBuffer[15], 8);
        int right1_11 = Ripemd256Digest.rightRoundChoose(right1_7, right1_10, right1_9, right1_8, this.wordBuffer[8], 11);
        int right1_12 = Ripemd256Digest.rightRoundChoose(right1_8, right1_11, right1_10, right1_9, this.wordBuffer[1], 14);
        int right1_13 = Ripemd256Digest.rightRoundChoose(right1_9, right1_12, right1_11, right1_10, this.wordBuffer[10], 14);
        int right1_14 = Ripemd256Digest.rightRoundChoose(right1_10, right1_13, right1_12, right1_11, this.wordBuffer[3], 12);
        int right1_15 = Ripemd256Digest.rightRoundChoose(right1_11, right1_14, right1_13, right1_12, this.wordBuffer[12], 6);
        // After each round the left and right lines exchange one chaining word.
        int left2_0 = Ripemd256Digest.leftRoundMajority(right1_12, left1_15, left1_14, left1_13, this.wordBuffer[7], 7);
        // Left round 2 began with right1_12 as its a and reads words 7, 4, 13, 1, and so on.
        int left2_1 = Ripemd256Digest.leftRoundMajority(left1_13, left2_0, left1_15, left1_14, this.wordBuffer[4], 6);
        int left2_2 = Ripemd256Digest.leftRoundMajority(left1_14, left2_1, left2_0, left1_15, this.wordBuffer[13], 8);
        int left2_3 = Ripemd256Digest.leftRoundMajority(left1_15, left2_2, left2_1, left2_0, this.wordBuffer[1], 13);
        int left2_4 = Ripemd256Digest.leftRoundMajority(left2_0, left2_3, left2_2, left2_1, this.wordBuffer[10], 11);
        int left2_5 = Ripemd256Digest.leftRoundMajority(left2_1, left2_4, left2_3, left2_2, this.wordBuffer[6], 9);
        int left2_6 = Ripemd256Digest.leftRoundMajority(left2_2, left2_5, left2_4, left2_3, this.wordBuffer[15], 7);
        int left2_7 = Ripemd256Digest.leftRoundMajority(left2_3, left2_6, left2_5, left2_4, this.wordBuffer[3], 15);
        int left2_8 = Ripemd256Digest.leftRoundMajority(left2_4, left2_7, left2_6, left2_5, this.wordBuffer[12], 7);
        int left2_9 = Ripemd256Digest.leftRoundMajority(left2_5, left2_8, left2_7, left2_6, this.wordBuffer[0], 12);
        int left2_10 = Ripemd256Digest.leftRoundMajority(left2_6, left2_9, left2_8, left2_7, this.wordBuffer[9], 15);
        int left2_11 = Ripemd256Digest.leftRoundMajority(left2_7, left2_10, left2_9, left2_8, this.wordBuffer[5], 9);
        int left2_12 = Ripemd256Digest.leftRoundMajority(left2_8, left2_11, left2_10, left2_9, this.wordBuffer[2], 11);
        int left2_13 = Ripemd256Digest.leftRoundMajority(left2_9, left2_12, left2_11, left2_10, this.wordBuffer[14], 7);
        int left2_14 = Ripemd256Digest.leftRoundMajority(left2_10, left2_13, left2_12, left2_11, this.wordBuffer[11], 13);
        int left2_15 = Ripemd256Digest.leftRoundMajority(left2_11, left2_14, left2_13, left2_12, this.wordBuffer[8], 12);
        // Right round 2 takes left1_12 as its a, mirroring left round 2, so the a registers are
        // exchanged after round 1.
        int right2_0 = Ripemd256Digest.rightRoundNot(left1_12, right1_15, right1_14, right1_13, this.wordBuffer[6], 9);
        int right2_1 = Ripemd256Digest.rightRoundNot(right1_13, right2_0, right1_15, right1_14, this.wordBuffer[11], 13);
        int right2_2 = Ripemd256Digest.rightRoundNot(right1_14, right2_1, right2_0, right1_15, this.wordBuffer[3], 15);
        int right2_3 = Ripemd256Digest.rightRoundNot(right1_15, right2_2, right2_1, right2_0, this.wordBuffer[7], 7);
        int right2_4 = Ripemd256Digest.rightRoundNot(right2_0, right2_3, right2_2, right2_1, this.wordBuffer[0], 12);
        int right2_5 = Ripemd256Digest.rightRoundNot(right2_1, right2_4, right2_3, right2_2, this.wordBuffer[13], 8);
        int right2_6 = Ripemd256Digest.rightRoundNot(right2_2, right2_5, right2_4, right2_3, this.wordBuffer[5], 9);
        int right2_7 = Ripemd256Digest.rightRoundNot(right2_3, right2_6, right2_5, right2_4, this.wordBuffer[10], 11);
        int right2_8 = Ripemd256Digest.rightRoundNot(right2_4, right2_7, right2_6, right2_5, this.wordBuffer[14], 7);
        int right2_9 = Ripemd256Digest.rightRoundNot(right2_5, right2_8, right2_7, right2_6, this.wordBuffer[15], 7);
        int right2_10 = Ripemd256Digest.rightRoundNot(right2_6, right2_9, right2_8, right2_7, this.wordBuffer[8], 12);
        int right2_11 = Ripemd256Digest.rightRoundNot(right2_7, right2_10, right2_9, right2_8, this.wordBuffer[12], 7);
        int right2_12 = Ripemd256Digest.rightRoundNot(right2_8, right2_11, right2_10, right2_9, this.wordBuffer[4], 6);
        int right2_13 = Ripemd256Digest.rightRoundNot(right2_9, right2_12, right2_11, right2_10, this.wordBuffer[9], 15);
        int right2_14 = Ripemd256Digest.rightRoundNot(right2_10, right2_13, right2_12, right2_11, this.wordBuffer[1], 13);
        int right2_15 = Ripemd256Digest.rightRoundNot(right2_11, right2_14, right2_13, right2_12, this.wordBuffer[2], 11);
        // Left round 3 puts right2_15 in the b slot, exchanging the b registers; it then moves
        // through the c, d and a slots as ordinary rotation.
        int left3_0 = Ripemd256Digest.leftRoundNot(left2_12, right2_15, left2_14, left2_13, this.wordBuffer[3], 11);
        int left3_1 = Ripemd256Digest.leftRoundNot(left2_13, left3_0, right2_15, left2_14, this.wordBuffer[10], 13);
        int left3_2 = Ripemd256Digest.leftRoundNot(left2_14, left3_1, left3_0, right2_15, this.wordBuffer[14], 6);
        int left3_3 = Ripemd256Digest.leftRoundNot(right2_15, left3_2, left3_1, left3_0, this.wordBuffer[4], 7);
        int left3_4 = Ripemd256Digest.leftRoundNot(left3_0, left3_3, left3_2, left3_1, this.wordBuffer[9], 14);
        int left3_5 = Ripemd256Digest.leftRoundNot(left3_1, left3_4, left3_3, left3_2, this.wordBuffer[15], 9);
        int left3_6 = Ripemd256Digest.leftRoundNot(left3_2, left3_5, left3_4, left3_3, this.wordBuffer[8], 13);
        int left3_7 = Ripemd256Digest.leftRoundNot(left3_3, left3_6, left3_5, left3_4, this.wordBuffer[1], 15);
        int left3_8 = Ripemd256Digest.leftRoundNot(left3_4, left3_7, left3_6, left3_5, this.wordBuffer[2], 14);
        int left3_9 = Ripemd256Digest.leftRoundNot(left3_5, left3_8, left3_7, left3_6, this.wordBuffer[7], 8);
        int left3_10 = Ripemd256Digest.leftRoundNot(left3_6, left3_9, left3_8, left3_7, this.wordBuffer[0], 13);
        int left3_11 = Ripemd256Digest.leftRoundNot(left3_7, left3_10, left3_9, left3_8, this.wordBuffer[6], 6);
        int left3_12 = Ripemd256Digest.leftRoundNot(left3_8, left3_11, left3_10, left3_9, this.wordBuffer[13], 5);
        int left3_13 = Ripemd256Digest.leftRoundNot(left3_9, left3_12, left3_11, left3_10, this.wordBuffer[11], 12);
        int left3_14 = Ripemd256Digest.leftRoundNot(left3_10, left3_13, left3_12, left3_11, this.wordBuffer[5], 7);
        int left3_15 = Ripemd256Digest.leftRoundNot(left3_11, left3_14, left3_13, left3_12, this.wordBuffer[12], 5);
        // Right round 3 mirrors this with left2_15 as its b.
        int right3_0 = Ripemd256Digest.rightRoundMajority(right2_12, left2_15, right2_14, right2_13, this.wordBuffer[15], 9);
        int right3_1 = Ripemd256Digest.rightRoundMajority(right2_13, right3_0, left2_15, right2_14, this.wordBuffer[5], 7);
        int right3_2 = Ripemd256Digest.rightRoundMajority(right2_14, right3_1, right3_0, left2_15, this.wordBuffer[1], 15);
        int right3_3 = Ripemd256Digest.rightRoundMajority(left2_15, right3_2, right3_1, right3_0, this.wordBuffer[3], 11);
        int right3_4 = Ripemd256Digest.rightRoundMajority(right3_0, right3_3, right3_2, right3_1, this.wordBuffer[7], 8);
        int right3_5 = Ripemd256Digest.rightRoundMajority(right3_1, right3_4, right3_3, right3_2, this.wordBuffer[14], 6);
        int right3_6 = Ripemd256Digest.rightRoundMajority(right3_2, right3_5, right3_4, right3_3, this.wordBuffer[6], 6);
        int right3_7 = Ripemd256Digest.rightRoundMajority(right3_3, right3_6, right3_5, right3_4, this.wordBuffer[9], 14);
        int right3_8 = Ripemd256Digest.rightRoundMajority(right3_4, right3_7, right3_6, right3_5, this.wordBuffer[11], 12);
        int right3_9 = Ripemd256Digest.rightRoundMajority(right3_5, right3_8, right3_7, right3_6, this.wordBuffer[8], 13);
        int right3_10 = Ripemd256Digest.rightRoundMajority(right3_6, right3_9, right3_8, right3_7, this.wordBuffer[12], 5);
        int right3_11 = Ripemd256Digest.rightRoundMajority(right3_7, right3_10, right3_9, right3_8, this.wordBuffer[2], 14);
        int right3_12 = Ripemd256Digest.rightRoundMajority(right3_8, right3_11, right3_10, right3_9, this.wordBuffer[10], 13);
        int right3_13 = Ripemd256Digest.rightRoundMajority(right3_9, right3_12, right3_11, right3_10, this.wordBuffer[0], 13);
        int right3_14 = Ripemd256Digest.rightRoundMajority(right3_10, right3_13, right3_12, right3_11, this.wordBuffer[4], 7);
        int right3_15 = Ripemd256Digest.rightRoundMajority(right3_11, right3_14, right3_13, right3_12, this.wordBuffer[13], 5);
        // Left round 4 takes right3_14 as its c, exchanging the c registers.
        int left4_0 = Ripemd256Digest.leftRoundChoose(left3_12, left3_15, right3_14, left3_13, this.wordBuffer[1], 11);
        int left4_1 = Ripemd256Digest.leftRoundChoose(left3_13, left4_0, left3_15, right3_14, this.wordBuffer[9], 12);
        int left4_2 = Ripemd256Digest.leftRoundChoose(right3_14, left4_1, left4_0, left3_15, this.wordBuffer[11], 14);
        int left4_3 = Ripemd256Digest.leftRoundChoose(left3_15, left4_2, left4_1, left4_0, this.wordBuffer[10], 15);
        int left4_4 = Ripemd256Digest.leftRoundChoose(left4_0, left4_3, left4_2, left4_1, this.wordBuffer[0], 14);
        int left4_5 = Ripemd256Digest.leftRoundChoose(left4_1, left4_4, left4_3, left4_2, this.wordBuffer[8], 15);
        int left4_6 = Ripemd256Digest.leftRoundChoose(left4_2, left4_5, left4_4, left4_3, this.wordBuffer[12], 9);
        int left4_7 = Ripemd256Digest.leftRoundChoose(left4_3, left4_6, left4_5, left4_4, this.wordBuffer[4], 8);
        int left4_8 = Ripemd256Digest.leftRoundChoose(left4_4, left4_7, left4_6, left4_5, this.wordBuffer[13], 9);
        int left4_9 = Ripemd256Digest.leftRoundChoose(left4_5, left4_8, left4_7, left4_6, this.wordBuffer[3], 14);
        int left4_10 = Ripemd256Digest.leftRoundChoose(left4_6, left4_9, left4_8, left4_7, this.wordBuffer[7], 5);
        int left4_11 = Ripemd256Digest.leftRoundChoose(left4_7, left4_10, left4_9, left4_8, this.wordBuffer[15], 6);
        int left4_12 = Ripemd256Digest.leftRoundChoose(left4_8, left4_11, left4_10, left4_9, this.wordBuffer[14], 8);
        int left4_13 = Ripemd256Digest.leftRoundChoose(left4_9, left4_12, left4_11, left4_10, this.wordBuffer[5], 6);
        int left4_14 = Ripemd256Digest.leftRoundChoose(left4_10, left4_13, left4_12, left4_11, this.wordBuffer[6], 5);
        int left4_15 = Ripemd256Digest.leftRoundChoose(left4_11, left4_14, left4_13, left4_12, this.wordBuffer[2], 12);
        // Right round 4 takes left3_14 as its c.
        int right4_0 = Ripemd256Digest.rightRoundXor(right3_12, right3_15, left3_14, right3_13, this.wordBuffer[8], 15);
        int right4_1 = Ripemd256Digest.rightRoundXor(right3_13, right4_0, right3_15, left3_14, this.wordBuffer[6], 5);
        int right4_2 = Ripemd256Digest.rightRoundXor(left3_14, right4_1, right4_0, right3_15, this.wordBuffer[4], 8);
        int right4_3 = Ripemd256Digest.rightRoundXor(right3_15, right4_2, right4_1, right4_0, this.wordBuffer[1], 11);
        int right4_4 = Ripemd256Digest.rightRoundXor(right4_0, right4_3, right4_2, right4_1, this.wordBuffer[3], 14);
        int right4_5 = Ripemd256Digest.rightRoundXor(right4_1, right4_4, right4_3, right4_2, this.wordBuffer[11], 14);
        int right4_6 = Ripemd256Digest.rightRoundXor(right4_2, right4_5, right4_4, right4_3, this.wordBuffer[15], 6);
        int right4_7 = Ripemd256Digest.rightRoundXor(right4_3, right4_6, right4_5, right4_4, this.wordBuffer[0], 14);
        int right4_8 = Ripemd256Digest.rightRoundXor(right4_4, right4_7, right4_6, right4_5, this.wordBuffer[5], 6);
        int right4_9 = Ripemd256Digest.rightRoundXor(right4_5, right4_8, right4_7, right4_6, this.wordBuffer[12], 9);
        int right4_10 = Ripemd256Digest.rightRoundXor(right4_6, right4_9, right4_8, right4_7, this.wordBuffer[2], 12);
        int right4_11 = Ripemd256Digest.rightRoundXor(right4_7, right4_10, right4_9, right4_8, this.wordBuffer[13], 9);
        int right4_12 = Ripemd256Digest.rightRoundXor(right4_8, right4_11, right4_10, right4_9, this.wordBuffer[9], 12);
        int right4_13 = Ripemd256Digest.rightRoundXor(right4_9, right4_12, right4_11, right4_10, this.wordBuffer[7], 5);
        int right4_14 = Ripemd256Digest.rightRoundXor(right4_10, right4_13, right4_12, right4_11, this.wordBuffer[10], 15);
        int right4_15 = Ripemd256Digest.rightRoundXor(right4_11, right4_14, right4_13, right4_12, this.wordBuffer[14], 8);
        // Each chaining word adds the matching final register; for example stateA adds left4_12,
        // the left line's final a. The d registers swap here: stateD takes right4_13 and stateH
        // takes left4_13, completing one exchange per round.
        this.stateA += left4_12;
        this.stateB += left4_15;
        this.stateC += left4_14;
        this.stateD += right4_13;
        this.stateE += right4_12;
        this.stateF += right4_15;
        this.stateG += right4_14;
        this.stateH += left4_13;
        // Emptying the block lets processWord start again at word 0, with the remaining words
        // zero.
        this.bufferPos = 0;
        int n = 0;
        while (n != this.wordBuffer.length) {
            this.wordBuffer[n] = 0;
            ++n;
        }
    }

    @Override
    public final void processWord(byte[] in, int inOffset) {
        // Little-endian: bytes 01 02 03 04 at inOffset give 0x04030201, and the & 255 masks stop
        // negative bytes from sign-extending.
        this.wordBuffer[this.bufferPos++] = in[inOffset] & 255 | (in[inOffset + 1] & 255) << 8 | (in[inOffset + 2] & 255) << 16 | (in[inOffset + 3] & 255) << 24;
        // A full 64-byte block is mixed at once, which also sets bufferPos back to 0.
        if (this.bufferPos == 16) {
            this.processBlock();
        }
    }

    @Override
    public final void processLength(long bitLength) {
        // Words 14 and 15 must be free for the length; if 15 words are already used, the current
        // block is mixed first and the length goes into the freshly zeroed buffer.
        if (this.bufferPos > 14) {
            this.processBlock();
        }
        // The bit count goes in low word first: 3 bytes, which is 24 bits, gives word 14 = 24 and
        // word 15 = 0.
        this.wordBuffer[14] = (int)(bitLength & 0xFFFFFFFFL);
        this.wordBuffer[15] = (int)(bitLength >>> 32);
    }

    public static void writeIntLe(int value, byte[] out, int offset) {
        // Least significant byte first: 0x11223344 becomes 44 33 22 11.
        out[offset] = (byte)value;
        out[offset + 1] = (byte)(value >>> 8);
        out[offset + 2] = (byte)(value >>> 16);
        out[offset + 3] = (byte)(value >>> 24);
    }

    @Override
    public final void restoreFrom(StateCopyable linkable) {
        // Throws ClassCastException unless linkable is a Ripemd256Digest.
        this.copyState((Ripemd256Digest)linkable);
    }

    public final void copyState(Ripemd256Digest other) {
        // Copies the base-class state, the eight chaining words, all 16 buffer words and the
        // position, so this digest continues exactly where other stopped, reusing its own buffer
        // array.
        super.copyBaseState(other);
        this.stateA = other.stateA;
        this.stateB = other.stateB;
        this.stateC = other.stateC;
        this.stateD = other.stateD;
        this.stateE = other.stateE;
        this.stateF = other.stateF;
        this.stateG = other.stateG;
        this.stateH = other.stateH;
        System.arraycopy(other.wordBuffer, 0, this.wordBuffer, 0, other.wordBuffer.length);
        this.bufferPos = other.bufferPos;
    }

    public static int rotateLeft(int value, int bits) {
        // Bits shifted out at the top re-enter at the bottom: rotateLeft(0x80000001, 1) = 1 | 2 =
        // 3. The >>> keeps the sign bit from spreading; the shifts used here run from 5 to 15.
        return value >>> 32 - bits | value << bits;
    }

    public Ripemd256Digest(Ripemd256Digest other) {
        super(other);
        // A fresh buffer is allocated before copyState fills it, so the two digests never share an
        // array.
        this.wordBuffer = new int[16];
        this.copyState(other);
    }
}

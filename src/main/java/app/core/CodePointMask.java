/*
 * Holds a 128-bit set as four 32-bit words and answers membership either by bit position or by
 * code point. containsCodePoint maps a code point to a bit position through the static blockStarts
 * and blockIndexes tables, which the static initializer fills once, and hands that position to
 * contains, which picks the word and the bit. A mask can be built from four ints or from 16 bytes.
 * equals and hashCode compare and mix all four words, so masks with the same bits behave as the
 * same key.
 */
package app.core;

public final class CodePointMask
{
    /**
     * Shared instance with no bits set, so contains returns false for every bit position.
     */
    public static CodePointMask EMPTY = new CodePointMask(0, 0, 0, 0);

    // pairs of first/last code points of each block
    public static int[] blockStarts;
    // bit index of each block, one per pair in blockStarts
    public static int[] blockIndexes;

    public final int getWord3() { return word3; }
    public final int getWord2() { return word2; }
    public final int getWord1() { return word1; }
    public final int getWord0() { return word0; }

    public CodePointMask( int word0, int word1, int word2, int word3)
    {
        this.word0 = word0;
        this.word1 = word1;
        this.word2 = word2;
        this.word3 = word3;
    }

    /**
     * Reads four ints from offsets 0, 4, 8 and 12, so the array must hold at least 16 bytes; word0
     * comes from the first four.
     */
    public CodePointMask(byte[] bytes)
    {
        word0 =  ByteReader2.readInt( bytes, 0);
        word1 =  ByteReader2.readInt( bytes, 4);
        word2 =  ByteReader2.readInt( bytes, 8);
        word3 =  ByteReader2.readInt( bytes, 12);
    }

    /**
     * Depends only on word1, that is on bit positions 32 to 63; the other three words are not
     * consulted.
     */
    public final boolean hasHighBlockBits()
    {
        return BitUtil.anyBitsSetUnsigned( word1, 770703360 );
    }

    /**
     * Positions 0–31 live in word0, 32–63 in word1, 64–95 in word2 and 96 upward in word3, each
     * reduced to an offset within its word; for 70 the code picks word2 and tests bit 6. The value
     * -1 is what containsCodePoint passes for a code point outside every block, and it always
     * yields false.
     */
    public final boolean contains(int mod128)
    {
        if (mod128 == -1) return false;

        int word = 0;
        int val  = mod128;

        if (val < 32)
            word = word0;
        else
        if (val < 64)
        {
            word = word1;
            val -= 32;
        }
        else
        if (val < 96)
        {
            word = word2;
            val -= 64;
        }
        else
        {
            word = word3;
            val -= 96;
        }

        // Widening both sides to unsigned long keeps bit 31 usable: 1 << 31 is negative as an int,
        // but masked to a long it becomes 2147483648 and is tested the same way as the lower bits.
        long t = (1 << val) & 0xffffffffL;

        return (word & 0xffffffffL & t) == t;
    }

    /**
     * The binary search needs blockStarts sorted ascending. A hit on either end of a pair maps to
     * that pair's entry via index / 2. A miss is turned into an insertion point, and an odd
     * insertion point means the code point lies inside a pair: for 100 the point between 0 and 127
     * is 1, so blockIndexes[0] is used.
     */
    public final boolean containsCodePoint( int codePoint)
    {
        int index = ArrayUtils.binarySearchInt(
        blockStarts, blockStarts.length, codePoint);

        int val;

        if (index >= 0)
        {
            int index1 = index / 2;
            val = blockIndexes[index1];
        } else
        if (index < 0)
        {
            index = (-index - 1);

            // A code point above the last entry gets an insertion point equal to the length and
            // maps to -1, so contains returns false.
            if (index < blockStarts.length)
            {
                // Example of an even insertion point: 2100 falls between 2047 and 2304, which
                // differ by more than 1, so it gets -1.
                boolean inversion = (index % 2 == 0);

                // a code point in the gap between two non-adjacent blocks belongs to none
                val = (
                inversion &&(index > 0) &&

                (blockStarts[index] -
                 blockStarts[index-1] > 1))
                ? -1
                : blockIndexes[index / 2];
            }
            else
                val = -1;
        }
        else
            val = -1;

        return contains( val );
     }

    @Override
    public final boolean equals( Object o)
    {
        if (ObjectUtils.sameRef(null, o)) return false;
        if (ObjectUtils.sameRef( this, o ) ) return true;

        if (o.getClass() != CodePointMask.class) return false;

        CodePointMask other_ = (CodePointMask) o;

        return word0 == other_.word0 &&
               word1 == other_.word1 &&
               word2 == other_.word2 &&
               word3 == other_.word3;
    }

    /**
     * Public and mutable, and equals and hashCode read them directly, so changing a word while the
     * mask is a hash key breaks lookups of that key.
     */
    public int word0, word1, word2, word3;

    @Override
    public final int hashCode()
    {
        // Masking with 0xffffffffL and casting back leaves each word unchanged; the result is
        // ((word0 * 397 ^ word1) * 397 ^ word2) * 397 ^ word3, with int overflow wrapping.
        int hash  = (int) (word0 & 0xffffffffL) * 397 ^
                    (int) (word1 & 0xffffffffL);

            hash *= 397;

        hash ^= (int) (word2 & 0xffffffffL);

            hash *= 397;

        hash ^= (int) (word3 & 0xffffffffL);

        return hash;
    }

    static
    {
        // containsCodePoint relies on this table being ascending with an even length, and on
        // blockIndexes having one entry per pair; adding a block means inserting its first and
        // last values in order and its bit position at the matching pair index.
        blockStarts = new int[]
        {
                          0,   127,   128,   255,   256,   383,   384,
                        591,   592,   687,   688,   767,   768,   879,
                        880,  1023,  1024,  1279,  1280,  1327,  1328,
                       1423,  1424,  1535,  1536,  1791,  1792,  1871,
                       1872,  1919,  1920,  1983,  1984,  2047,  2304,

                       2431,  2432,  2559,  2560,  2687,  2688,  2815,
                       2816,  2943,  2944,  3071,  3072,  3199,  3200,
                       3327,  3328,  3455,  3456,  3583,  3584,  3711,
                       3712,  3839,  3840,  4095,  4096,  4255,  4256,
                       4351,  4352,  4607,  4608,  4991,  4992,  5023,

                       5024,  5119,  5120,  5759,  5760,  5791,  5792,
                       5887,  5888,  5919,  5920,  5951,  5952,  5983,
                       5984,  6015,  6016,  6143,  6144,  6319,  6400,
                       6479,  6480,  6527,  6528,  6623,  6624,  6655,
                       6656,  6687,  6912,  7039,  7040,  7103,  7168,

                       7247,  7248,  7295,  7424,  7551,  7552,  7615,
                       7616,  7679,  7680,  7935,  7936,  8191,  8192,
                       8303,  8304,  8351,  8352,  8399,  8400,  8447,
                       8448,  8527,  8528,  8591,  8592,  8703,  8704,
                       8959,  8960,  9215,  9216,  9279,  9280,  9311,

                       9312,  9471,  9472,  9599,  9600,  9631,  9632,
                       9727,  9728,  9983,  9984, 10175, 10176, 10223,
                      10224, 10239, 10240, 10495, 10496, 10623, 10624,
                      10751, 10752, 11007, 11008, 11263, 11264, 11359,
                      11360, 11391, 11392, 11519, 11520, 11567, 11568,

                      11647, 11648, 11743, 11744, 11775, 11776, 11903,
                      11904, 12031, 12032, 12255, 12272, 12287, 12288,
                      12351, 12352, 12447, 12448, 12543, 12544, 12591,
                      12592, 12687, 12688, 12703, 12704, 12735, 12736,
                      12783, 12784, 12799, 12800, 13055, 13056, 13311,

                      13312, 19903, 19904, 19967, 19968, 40959, 40960,
                      42127, 42128, 42191, 42240, 42559, 42560, 42655,
                      42752, 42783, 42784, 43007, 43008, 43055, 43072,
                      43135, 43136, 43231, 43264, 43311, 43312, 43359,
                      43520, 43615, 44032, 55215, 55296, 57343, 57344,

                      63743, 63744, 64255, 64256, 64335, 64336, 65023,
                      65024, 65039, 65040, 65055, 65056, 65071, 65072,
                      65103, 65104, 65135, 65136, 65279, 65280, 65519,
                      65520, 65535, 65536, 65663, 65664, 65791, 65792,
                      65855, 65856, 65935, 65936, 65999, 66000, 66047,

                      66176, 66207, 66208, 66271, 66304, 66351, 66352,
                      66383, 66432, 66463, 66464, 66527, 66560, 66639,
                      66640, 66687, 66688, 66735, 67584, 67647, 67840,
                      67871, 67872, 67903, 68096, 68191, 73728, 74751,
                      74752, 74879, 118784, 119039, 119040, 119295,

                      119296, 119375, 119552, 119647, 119648, 119679,
                      119808, 120831, 126976, 127023, 127024, 127135,
                      131072, 173791, 194560, 195103, 917504, 917631,
                      917760, 917999, 1044480, 1048573, 1048576, 1114109
        };

        blockIndexes = new int[]
        {
                0, 1, 2, 3, 4, 5, 6, 7, 9, 9, 10, 11, 13, 71, 13, 72, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 73, 24, 25, 70, 74, 26, 28, 75, 75,
                76, 77, 78, 79, 84, 84, 84, 84, 80, 81, 93, 94, 95, 80, 96, 27, 112, 113, 114, 4, 4, 6, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38,
                39, 40, 41, 42, 43, 44, 45, 46, 47, 38, 37, 82, 37, 38, 38, 37, 97, 29, 8, 26, 98, 75, 9, 31, 59, 59, 59, 48, 49, 50, 51, 52,
                59, 51, 61, 50, 54, 55, 59, 99, 59, 83, 83, 12, 9, 5, 29, 100, 53, 115, 116, 117, 118, 56, 57, 60, 61, 62, 63, 91, 65, 64, 65,
                66, 67, 68, 69, 101, 101, 101, 102, 119, 120, 121, 121, 85, 86, 103, 104, 87, 105, 106, 107, 58, 121, 108, 110, 110, 88, 88, 88,
                109, 111, 89, 122, 122, 59, 61, 92, 91, 90, 90
        };
    }
}

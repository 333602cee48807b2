/*
 * Maps stroke styles to small byte codes and page dimensions to an index in a 20-entry table of
 * packed sizes. findPaperSize compares a width and height with each table entry through
 * BoundsEncoder.sizesMatch using the shared tolerance ratio. It returns the first match, or 19 as
 * the fallback. The static block fills ratio and the table, so both are ready before any method
 * runs.
 */
package app.core;

public final class PaperSizes {

    /**
     * ratio holds 2 mm converted to twips and is passed to every BoundsEncoder.sizesMatch call.
     */
    public static int ratio;
    public static long[] paperSizes;

    public static byte mapEncoding(StrokeStyle style) {
        // Dash indices 0, 16, 19, 20, 240 and 255 give 0; 2 and 18 give 1; 1 gives 2; 3 gives 3;
        // any other index also gives 2.
        switch (style.getDashIndex()) {
        case 0: 
        case 16: 
        case 19: 
        case 20: {
            return 0;
        }
        case 2: 
        case 18: {
            return 1;
        }
        case 1: {
            return 2;
        }
        case 3: {
            return 3;
        }
        case 240: 
        case 255: {
            return 0;
        }
        }
        return 2;
    }

    public static byte mapRotation(StrokeStyle style) {
        // Phase 0 or 3 gives 0, 1 gives 2, 2 gives 1, and any other phase gives 3.
        switch (style.getPhase()) {
        case 0: 
        case 3: {
            return 0;
        }
        case 1: {
            return 2;
        }
        case 2: {
            return 1;
        }
        }
        return 3;
    }

    public static int findPaperSize(int width, int height, boolean landscape) {
        int idx = 0;
        // Scans in index order, so when several entries match, the lowest index is returned.
        while (idx < paperSizes.length) {
            // Index 19 is the fallback entry and is never matched.
            if (idx != 19) {
                long packed = paperSizes[idx];
                // The low 32 bits are read as the first dimension and the high 32 bits as the
                // second.
                long size = FloatBits.packFloats((int)packed, (int)(packed >>> 32));
                // The requested size is packed the same way before sizesMatch compares it with the
                // entry, with landscape passed through.
                long target = FloatBits.packFloats(width, height);
                if (BoundsEncoder.sizesMatch(size, target, landscape, ratio)) {
                    return idx;
                }
            }
            ++idx;
        }
        // No entry matched within the tolerance.
        return 19;
    }

    public static short[] toShortArray(StrokeStyle style) {
        int len = style.getActiveDashes().length;
        // Odd dash counts are padded to even with a trailing zero: 3 dashes give a 4-element array
        // ending in 0, and no dashes give an empty array.
        int size = len % 2 == 1 ? len + 1 : len;
        short[] ret = new short[size];
        for (int i = 0; i != len; ++i) {
            ret[i] = ShortConverter.toUnsignedShort(style.getActiveDashes()[i]);
        }
        if (len != size) {
            ret[len] = 0;
        }
        return ret;
    }

    public static short toShort(float unsigned) {
        // Applies the same conversion that toShortArray uses for each dash.
        return ShortConverter.toUnsignedShort(unsigned);
    }

    static {
        PaperSizes.ratio = UnitConverter2.mmToTwips(2.0);
        // Entry 19 is left at zero because findPaperSize never compares it.
        PaperSizes.paperSizes = new long[20];
        PaperSizes.paperSizes[0] = UnitConverter2.packTwipsPair(8.5, 11.0);
        PaperSizes.paperSizes[1] = UnitConverter2.packTwipsPair(8.5, 14.0);
        PaperSizes.paperSizes[2] = UnitConverter2.packCmPair(210.0, 297.0);
        PaperSizes.paperSizes[3] = UnitConverter2.packTwipsPair(7.25, 10.5);
        PaperSizes.paperSizes[4] = UnitConverter2.packTwipsPair(17.0, 11.0);
        PaperSizes.paperSizes[5] = UnitConverter2.packCmPair(297.0, 420.0);
        PaperSizes.paperSizes[6] = UnitConverter2.packTwipsPair(4.1, 9.5);
        PaperSizes.paperSizes[7] = UnitConverter2.packTwipsPair(3.875, 7.5);
        PaperSizes.paperSizes[8] = UnitConverter2.packCmPair(162.0, 229.0);
        PaperSizes.paperSizes[9] = UnitConverter2.packCmPair(110.0, 220.0);
        PaperSizes.paperSizes[10] = UnitConverter2.packCmPair(257.0, 364.0);
        PaperSizes.paperSizes[11] = UnitConverter2.packCmPair(182.0, 257.0);
        PaperSizes.paperSizes[12] = UnitConverter2.packCmPair(176.0, 250.0);
        PaperSizes.paperSizes[14] = UnitConverter2.packCmPair(100.0, 148.0);
        PaperSizes.paperSizes[15] = UnitConverter2.packCmPair(200.0, 148.0);
        PaperSizes.paperSizes[16] = UnitConverter2.packCmPair(148.0, 210.0);
        PaperSizes.paperSizes[17] = UnitConverter2.packCmPair(105.0, 148.0);
        PaperSizes.paperSizes[18] = UnitConverter2.packCmPair(128.0, 182.0);
    }
}

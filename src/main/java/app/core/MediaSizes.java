/*
 * Maps a paper size, given as a long built by FloatBits.packFloats from two floats, to a
 * print-schema media name. The static block fills two parallel arrays, mediaNames and mediaSizes,
 * so that index i of one belongs to index i of the other. findName scans mediaSizes in index
 * order, passing each candidate, the query, the flag and the shared tolerance to
 * BoundsEncoder.sizesMatch. It returns the name at the first match, or the custom-size name when
 * none matches. All lookups read this public static state, so any change to the arrays or to
 * tolerance affects every later call.
 */
package app.core;

public final class MediaSizes {
    /**
     * Read on every findName call and passed unchanged to BoundsEncoder.sizesMatch, so a new value
     * applies to all later lookups in every thread.
     */
    public static double tolerance = 5.669291338582678;
    /**
     * Sized 119 to hold indices 0 through 118, each set once by the static block; adding a size
     * means growing both arrays together, or register throws ArrayIndexOutOfBoundsException.
     */
    public static String[] mediaNames = new String[119];
    /**
     * Parallel to mediaNames: the entry at index i is the packed size of the name at index i.
     */
    public static long[] mediaSizes = new long[119];

    /**
     * Returns the first registered name whose size matches s within tolerance; b is passed to
     * BoundsEncoder.sizesMatch unchanged. Index order decides ties. PRC32KBig (86) and PRC32K (87)
     * share one size, so PRC32K is never returned. Near-identical pairs such as
     * PRC5Envelope/ISODLEnvelope and ISOB4/ISOB4Envelope also depend on this order.
     */
    public static String findName(long s, boolean b) {
        // When nothing matches, a lookup costs all 119 sizesMatch calls.
        for (int i = 0; i < mediaSizes.length; i ++) {
            if (BoundsEncoder.sizesMatch(mediaSizes[i], s, b, tolerance))
                return mediaNames[i];
        }
        // Returned when none of the entries match, so callers get this name rather than null.
        return "psk:CustomMediaSize";
    }

    /**
     * Writes both arrays at the same index with no bounds or duplicate check; registering an index
     * twice keeps only the later name and size.
     */
    public static void register(String name, long size, int index) {
        mediaNames[index] = name;
        mediaSizes[index] = size;
    }
    
    static {
        // The array initializers run before this block because static initializers execute in
        // textual order, so register always finds the arrays allocated. Most entries give the
        // smaller value first, as ISOA3 does with 841.85 and 1190.55.
        register("psk:ISOA3", FloatBits.packFloats(841.85f, 1190.55f), 0);
        // ISOA4's larger value, 841.85, equals ISOA3's smaller one, and ISOA5's larger value,
        // 595.25, equals ISOA4's smaller one; the other ISO and JIS series repeat this chain at
        // their own indices.
        register("psk:ISOA4", FloatBits.packFloats(595.25f, 841.85f), 1);
        register("psk:ISOA5", FloatBits.packFloats(419.5f, 595.25f), 2);
        // ISOB4 and ISOB4Envelope at 36 differ by only 0.01 and 0.03, and ISOB3 at 24 reuses
        // 1000.63 as its smaller value.
        register("psk:ISOB4", FloatBits.packFloats(708.65f, 1000.6f), 3);
        register("psk:ISOB5Envelope", FloatBits.packFloats(498.85f, 708.65f), 4);
        register("psk:PRC5Envelope", FloatBits.packFloats(311.8f, 623.6f), 5);
        // The North American entries use whole values, so several share a side: Letter, Legal,
        // both German fanfolds and Letter Plus all start at 612.0.
        register("psk:NorthAmericaExecutive", FloatBits.packFloats(522.0f, 756.0f), 6);
        register("psk:OtherMetricFolio", FloatBits.packFloats(576.0f, 936.0f), 7);
        register("psk:NorthAmerica11x17", FloatBits.packFloats(792.0f, 1224.0f), 8);
        register("psk:NorthAmericaLegal", FloatBits.packFloats(612.0f, 1008.0f), 9);
        register("psk:NorthAmericaLetter", FloatBits.packFloats(612.0f, 792.0f), 10);
        register("psk:NorthAmerica10x14", FloatBits.packFloats(720.0f, 1008.0f), 11);
        register("psk:NorthAmerica8x10", FloatBits.packFloats(576.0f, 720.0f), 12);
        register("psk:NorthAmericaStatement", FloatBits.packFloats(396.0f, 612.0f), 13);
        // ISODLEnvelope also shares 311.81 with PRC4Envelope at 83 and OtherMetricItalianEnvelope
        // at 118; only the larger value tells these three apart.
        register("psk:ISODLEnvelope", FloatBits.packFloats(311.81f, 623.62f), 14);
        register("psk:ISOA5Extra", FloatBits.packFloats(493.23f, 666.14f), 15);
        // The ISO blocks are not in size order: ISOB10 to ISOB8 run smallest to largest, but ISOB1
        // at 22 comes before ISOB0 at 23. Only the index, not the size, sets the scan order.
        register("psk:ISOB10", FloatBits.packFloats(87.87f, 124.72f), 16);
        register("psk:ISOB9", FloatBits.packFloats(124.72f, 175.75f), 17);
        register("psk:ISOB8", FloatBits.packFloats(175.75f, 249.45f), 18);
        register("psk:ISOA10", FloatBits.packFloats(73.7f, 104.88f), 19);
        register("psk:ISOA9", FloatBits.packFloats(104.88f, 147.4f), 20);
        register("psk:ISOB7", FloatBits.packFloats(249.45f, 354.33f), 21);
        register("psk:ISOB1", FloatBits.packFloats(2004.09f, 2834.65f), 22);
        register("psk:ISOB0", FloatBits.packFloats(2834.65f, 4008.19f), 23);
        register("psk:ISOB3", FloatBits.packFloats(1000.63f, 1417.32f), 24);
        register("psk:ISOB2", FloatBits.packFloats(1417.32f, 2004.09f), 25);
        register("psk:ISOA6", FloatBits.packFloats(297.64f, 419.53f), 26);
        register("psk:ISOA1", FloatBits.packFloats(1683.78f, 2383.94f), 27);
        register("psk:ISOA0", FloatBits.packFloats(2383.94f, 3370.39f), 28);
        register("psk:ISOA2", FloatBits.packFloats(1190.55f, 1683.78f), 29);
        register("psk:ISOA4Extra", FloatBits.packFloats(667.56f, 913.61f), 30);
        register("psk:ISOC7", FloatBits.packFloats(229.61f, 323.15f), 31);
        register("psk:ISOC6", FloatBits.packFloats(323.15f, 459.21f), 32);
        register("psk:ISOA8", FloatBits.packFloats(147.4f, 209.76f), 33);
        register("psk:ISOA7", FloatBits.packFloats(209.76f, 297.64f), 34);
        register("psk:ISOB5Extra", FloatBits.packFloats(569.76f, 782.36f), 35);
        register("psk:ISOB4Envelope", FloatBits.packFloats(708.66f, 1000.63f), 36);
        register("psk:ISOA3Extra", FloatBits.packFloats(912.76f, 1261.42f), 37);
        register("psk:ISOC6C5Envelope", FloatBits.packFloats(323.15f, 649.13f), 38);
        register("psk:ISOSRA3", FloatBits.packFloats(907.09f, 1275.59f), 39);
        register("psk:ISOC10", FloatBits.packFloats(79.37f, 113.39f), 40);
        register("psk:ISOC9", FloatBits.packFloats(113.39f, 161.57f), 41);
        register("psk:ISOC8", FloatBits.packFloats(161.57f, 229.61f), 42);
        register("psk:ISOC5", FloatBits.packFloats(459.21f, 649.13f), 43);
        register("psk:ISOC4", FloatBits.packFloats(649.13f, 918.43f), 44);
        register("psk:ISOC1", FloatBits.packFloats(1836.85f, 2599.37f), 45);
        register("psk:ISOC0", FloatBits.packFloats(2599.37f, 3676.54f), 46);
        register("psk:ISOC3", FloatBits.packFloats(918.43f, 1298.27f), 47);
        register("psk:ISOC2", FloatBits.packFloats(1298.27f, 1836.85f), 48);
        register("psk:NorthAmericaNumber14Envelope", FloatBits.packFloats(360.0f, 828.0f), 49);
        register("psk:NorthAmericaSuperB", FloatBits.packFloats(864.57f, 1380.47f), 50);
        register("psk:NorthAmericaLetterExtra", FloatBits.packFloats(684.0f, 864.0f), 51);
        register("psk:NorthAmericaDSheet", FloatBits.packFloats(1584.0f, 2448.0f), 52);
        register("psk:NorthAmericaNumber12Envelope", FloatBits.packFloats(342.0f, 792.0f), 53);
        register("psk:NorthAmerica4x6", FloatBits.packFloats(288.0f, 432.0f), 54);
        register("psk:NorthAmerica4x8", FloatBits.packFloats(288.0f, 576.0f), 55);
        register("psk:NorthAmericaMonarchEnvelope", FloatBits.packFloats(279.0f, 504.0f), 56);
        register("psk:NorthAmerica10x11", FloatBits.packFloats(720.0f, 792.0f), 57);
        register("psk:NorthAmericaPersonalEnvelope", FloatBits.packFloats(261.0f, 468.0f), 58);
        register("psk:NorthAmericaQuarto", FloatBits.packFloats(609.45f, 779.53f), 59);
        register("psk:NorthAmericaNumber10Envelope", FloatBits.packFloats(297.0f, 684.0f), 60);
        register("psk:NorthAmericaNumber11Envelope", FloatBits.packFloats(324.0f, 747.0f), 61);
        register("psk:NorthAmericaCSheet", FloatBits.packFloats(1224.0f, 1584.0f), 62);
        register("psk:NorthAmerica9x11", FloatBits.packFloats(648.0f, 792.0f), 63);
        register("psk:NorthAmerica10x12", FloatBits.packFloats(720.0f, 864.0f), 64);
        register("psk:NorthAmericaGermanStandardFanfold", FloatBits.packFloats(612.0f, 864.0f), 65);
        register("psk:NorthAmericaArchitectureDSheet", FloatBits.packFloats(1728.0f, 2592.0f), 66);
        register("psk:NorthAmericaSuperA", FloatBits.packFloats(643.46f, 1009.13f), 67);
        // NorthAmericaArchitectureASheet (648.0 by 864.0) and NorthAmerica9x11 at 63 (648.0 by
        // 792.0) share the smaller value, and 864.0 recurs as the larger value of
        // NorthAmerica10x12 and NorthAmericaGermanStandardFanfold.
        register("psk:NorthAmericaArchitectureASheet", FloatBits.packFloats(648.0f, 864.0f), 68);
        register("psk:NorthAmericaNumber9Envelope", FloatBits.packFloats(279.0f, 639.0f), 69);
        register("psk:NorthAmericaTabloidExtra", FloatBits.packFloats(841.68f, 1296.0f), 70);
        register("psk:NorthAmericaLetterPlus", FloatBits.packFloats(612.0f, 913.68f), 71);
        register("psk:NorthAmerica14x17", FloatBits.packFloats(1008.0f, 1224.0f), 72);
        register("psk:NorthAmerica5x7", FloatBits.packFloats(360.0f, 504.0f), 73);
        register("psk:NorthAmericaArchitectureBSheet", FloatBits.packFloats(864.0f, 1296.0f), 74);
        register("psk:NorthAmericaArchitectureCSheet", FloatBits.packFloats(1296.0f, 1728.0f), 75);
        register("psk:NorthAmericaGermanLegalFanfold", FloatBits.packFloats(612.0f, 936.0f), 76);
        register("psk:NorthAmericaArchitectureESheet", FloatBits.packFloats(2592.0f, 3456.0f), 77);
        register("psk:NorthAmericaESheet", FloatBits.packFloats(2448.0f, 3168.0f), 78);
        // The PRC envelopes are listed as 2, 7, 8, 6, 4, 1, and PRC7 and PRC6 share the larger
        // value 651.97 with OtherMetricItalianEnvelope.
        register("psk:PRC2Envelope", FloatBits.packFloats(289.13f, 498.9f), 79);
        register("psk:PRC7Envelope", FloatBits.packFloats(453.54f, 651.97f), 80);
        register("psk:PRC8Envelope", FloatBits.packFloats(340.16f, 875.91f), 81);
        register("psk:PRC6Envelope", FloatBits.packFloats(340.16f, 651.97f), 82);
        register("psk:PRC4Envelope", FloatBits.packFloats(311.81f, 589.61f), 83);
        register("psk:PRC1Envelope", FloatBits.packFloats(289.13f, 467.72f), 84);
        register("psk:PRC16K", FloatBits.packFloats(413.86f, 609.45f), 85);
        register("psk:PRC32KBig", FloatBits.packFloats(274.96f, 428.03f), 86);
        register("psk:PRC32K", FloatBits.packFloats(274.96f, 428.03f), 87);
        register("psk:PRC3Envelope", FloatBits.packFloats(354.33f, 498.9f), 88);
        register("psk:JapanLPhoto", FloatBits.packFloats(252.28f, 360.0f), 89);
        register("psk:JapanYou3Envelope", FloatBits.packFloats(277.8f, 419.53f), 90);
        register("psk:JapanHagakiPostcard", FloatBits.packFloats(283.46f, 419.53f), 91);
        // The only entry whose first value, 566.93, exceeds its second, 419.53; whether a query
        // given the other way round still matches depends on BoundsEncoder.sizesMatch.
        register("psk:JapanDoubleHagakiPostcard", FloatBits.packFloats(566.93f, 419.53f), 92);
        register("psk:JapanYou1Envelope", FloatBits.packFloats(340.16f, 498.9f), 93);
        register("psk:JapanQuadrupleHagakiPostcard", FloatBits.packFloats(566.93f, 839.06f), 94);
        register("psk:Japan2LPhoto", FloatBits.packFloats(360.0f, 504.57f), 95);
        register("psk:JapanYou4Envelope", FloatBits.packFloats(297.64f, 666.14f), 96);
        register("psk:JapanKaku2Envelope", FloatBits.packFloats(680.31f, 941.1f), 97);
        register("psk:JapanChou4Envelope", FloatBits.packFloats(255.12f, 581.1f), 98);
        register("psk:JapanKaku3Envelope", FloatBits.packFloats(612.28f, 785.2f), 99);
        register("psk:JapanChou3Envelope", FloatBits.packFloats(340.16f, 666.14f), 100);
        register("psk:JapanYou6Envelope", FloatBits.packFloats(277.8f, 538.58f), 101);
        // The JIS B entries are indexed in the order 10, 8, 9, 2, 3, 0, 1, 6, 7, 4, 5, so index
        // order does not follow size here either.
        register("psk:JISB10", FloatBits.packFloats(90.71f, 127.56f), 102);
        register("psk:JISB8", FloatBits.packFloats(181.42f, 257.95f), 103);
        register("psk:JISB9", FloatBits.packFloats(127.56f, 181.42f), 104);
        register("psk:JISB2", FloatBits.packFloats(1459.84f, 2063.62f), 105);
        register("psk:JISB3", FloatBits.packFloats(1031.81f, 1459.84f), 106);
        register("psk:JISB0", FloatBits.packFloats(2919.69f, 4127.24f), 107);
        register("psk:JISB1", FloatBits.packFloats(2063.62f, 2919.69f), 108);
        register("psk:JISB6", FloatBits.packFloats(362.83f, 515.91f), 109);
        register("psk:JISB7", FloatBits.packFloats(257.95f, 362.83f), 110);
        register("psk:JISB4", FloatBits.packFloats(728.5f, 1031.81f), 111);
        register("psk:JISB5", FloatBits.packFloats(515.91f, 728.5f), 112);
        register("psk:BusinessCard", FloatBits.packFloats(155.91f, 257.95f), 113);
        register("psk:OtherMetricA4Plus", FloatBits.packFloats(595.28f, 935.43f), 114);
        register("psk:CreditCard", FloatBits.packFloats(153.07f, 243.78f), 115);
        // Both values are 623.62, the same number ISODLEnvelope at 14 uses as its larger value.
        register("psk:OtherMetricInviteEnvelope", FloatBits.packFloats(623.62f, 623.62f), 116);
        register("psk:OtherMetricA3Plus", FloatBits.packFloats(932.6f, 1369.13f), 117);
        register("psk:OtherMetricItalianEnvelope", FloatBits.packFloats(311.81f, 651.97f), 118);
    }
}

package app.layout;

/**
 * Provides dedicated operations for element types.
 */
public final class ElementTypes2 {

    /**
     * Checks whether the type code is a structural type.
     */
    public static boolean hasTypeBits(int type)
    {
        // Bits 13-15 equal 0x4000 for structural types; for example 16417 is 0x4021.
        return (type & 0xe000) == 16384;
    }

    /**
     * Gets the level bits of a structural type, or 0 for other types.
     */
    public static int getTypeMask(int type)
    {
        if (ElementTypes2.hasTypeBits(type))
        {
            // Bits 3-7 give the level: paragraph 32, cell 72, row 80, table 88, section 96.
            return type & 0xf8;
        }
        return 0;
    }

    /**
     * Checks whether the type code is a text type.
     */
    public static boolean isTypeBitsSet(int type)
    {
        return 8192 == (type & 0xe000);
    }

    /**
     * Gets a value indicating whether the item is at paragraph level or higher.
     */
    public static boolean isBlockLevel(int type)
    {
        // Non-structural types have level 0, so they never count as paragraph level and are always
        // below it.
        return getTypeMask(type) >= getTypeMask(16417);
    }

    /**
     * Checks whether the type is exactly at paragraph level (mask 32), as Paragraph and
     * ParagraphUnknown are.
     */
    public static boolean isParagraphMark(int type)
    {
        return hasTypeBits(type) && getTypeMask(type) == getTypeMask(16417);
    }

    /**
     * Gets a value indicating whether the item is at line level (mask 8, as Line, Wrap and
     * ParagraphInline are) or higher.
     */
    public static boolean isLineLevel(int type)
    {
        return hasTypeBits(type) && getTypeMask(type) >= 8;
    }

    /**
     * Gets a value indicating whether the item is at row level or higher.
     */
    public static boolean isRowOrHigher(int type)
    {
        return getTypeMask(type) >= getTypeMask(16466);
    }

    /**
     * Gets a value indicating whether the item is at cell level or higher.
     */
    public static boolean isCellOrHigher(int type)
    {
        return getTypeMask(type) >= getTypeMask(16457);
    }

    /**
     * Gets a value indicating whether the item is at section level or higher.
     */
    public static boolean isSectionOrHigher(int type)
    {
        return getTypeMask(type) >= getTypeMask(16481);
    }

    /**
     * Gets a value indicating whether the item is at table level or higher.
     */
    public static boolean isTableOrHigher(int type)
    {
        return getTypeMask(type) >= getTypeMask(16475);
    }

    /**
     * Tests whether the item ranks below the paragraph level.
     */
    public static boolean isBeforeCell(int type)
    {
        return getTypeMask(type) < getTypeMask(16417);
    }

    /**
     * The kind checks compare bits 5-7 with 32, 64, 96 and 128 respectively.
     */
    public static boolean isKindOne(int type)
    {
        return ElementTypes2.hasTypeBits(type)
                && (type & 0xe0) ==
                     32;
    }

    public static boolean isKindTwo(int type)
    {
        return ElementTypes2.hasTypeBits(type)
                && (type & 0xe0) ==
                     64;
    }

    public static boolean isKindThree(int type)
    {
        return ElementTypes2.hasTypeBits(type)
                && (type & 0xe0) ==
                    96;
    }

    public static boolean isKindFour(int type)
    {
        return ElementTypes2.hasTypeBits(type)
                && (type & 0xe0) ==
                     128;
    }

    /**
     * Check if the type code represents a character.
     */
    public static boolean isCharacterCode(int type)
    {
        // Text types whose low byte is at least 16; for example EmSpace 8208 (0x2010) qualifies
        // and Text 8193 does not.
        return ElementTypes2.isTypeBitsSet(type)
            && (type & 0xff) >= 16;
    }

    /**
     * Parallel to CODES: the name and the code at the same index belong together, so both arrays
     * must keep 26 entries in matching order.
     */
    public static String[] NAMES = {
        "None",
        "TextUnknown",
        "Text",
        "EmSpace",
        "EnSpace",
        "Em14Space",
        "NonBreakingSpace",
        "EmDash",
        "EnDash",
        "NonBreakingHyphen",
        "OptionalHyphen",
        "ZeroWidthNonJoiner",
        "ZeroWidthJoiner",
        "Story",
        "Section",
        "Table",
        "Row",
        "Cell",
        "ParagraphUnknown",
        "Paragraph",
        "Page",
        "Column",
        "Line",
        "ParagraphInline",
        "Wrap",
        "Shape"
    };

    public static int[] CODES = {
        0,
        8192,
        8193,
        8208,
        8209,
        8210,
        8211,
        8212,
        8213,
        8214,
        8215,
        8216,
        8217,
        16519,
        16481,
        16475,
        16466,
        16457,
        16416,
        16417,
        16412,
        16403,
        16394,
        16395,
        16393,
        24580
    };

    /**
     * Whitespace characters.
     */
    public static char[] WHITESPACE = new char[]
    {
        ' ',
        '\t'
    };

}

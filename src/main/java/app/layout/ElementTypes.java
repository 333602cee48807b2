package app.layout;

public final class ElementTypes {
    public static String[] typeNames = new String[]{"None", "Text", "TextUnknown", "Spaces", "Tab", "EmSpace", "EnSpace", "Em14Space", "IdeographicSpace", "ZeroWidthSpace", "ZeroWidthNoBreakSpace", "NonBreakingSpace", "EmDash", "EnDash", "NonBreakingHyphen", "OptionalHyphen", "ZeroWidthNonJoiner", "ZeroWidthJoiner", "DirectionFormattingCharacter", "NoteSeparator", "NoteContinuationSeparator", "Story", "Section", "SectionNextPage", "SectionContinuous", "SectionOddPage", "SectionEvenPage", "SectionNextColumn", "Table", "Row", "Cell", "ParagraphUnknown", "Paragraph", "Page", "PageCom", "Column", "Line", "ParagraphInline", "Wrap", "Shape"};
    public static int[] typeCodes = new int[]{0, 9217, 9216, 10754, 12803, 10768, 10769, 10770, 10782, 10783, 10784, 9747, 11284, 11285, 9238, 11799, 9752, 9753, 9754, 9244, 9245, 21639, 21857, 21857, 21858, 21859, 21860, 21861, 21595, 21586, 21577, 21536, 21537, 21788, 10528, 21779, 21514, 21515, 21513, 25604};
    public static char[] whitespaceChars = new char[]{' ', '\t'};

    public static boolean isSpacer(int type) {
        return ElementTypes2.isParagraphMark(type) || type == 21788;
    }

    public static boolean isSpacerOrFloat(int type) {
        return ElementTypes.isSpacer(type) || type == 21779;
    }

    public static boolean hasFlag256(int flags) {
        return ElementTypes2.hasTypeBits(flags) && 256 == (flags & 256);
    }

    public static boolean isCommentMark(int typeCode) {
        return ElementTypes2.isBlockLevel(typeCode);
    }

    public static boolean isFieldBegin(int type) {
        return ElementTypes2.isRowOrHigher(type);
    }

    public static boolean isFieldEnd(int type) {
        return ElementTypes2.isCellOrHigher(type);
    }

    public static boolean isNoteMark(int typeCode) {
        return ElementTypes2.isParagraphMark(typeCode);
    }

    public static boolean isStoryMark(int type) {
        return ElementTypes2.isBeforeCell(type);
    }

    public static boolean isTableMark(int typeCode) {
        return ElementTypes2.isKindOne(typeCode);
    }

    public static boolean isParagraphMark(int typeCode) {
        return ElementTypes2.isKindTwo(typeCode);
    }

    public static boolean isPageMark(int typeCode) {
        return ElementTypes2.isKindThree(typeCode);
    }

    public static boolean isSectionMark(int typeCode) {
        return ElementTypes2.isKindFour(typeCode);
    }

    public static boolean isColumnMark(int typeCode) {
        return ElementTypes2.hasTypeBits(typeCode);
    }

    public static boolean isLineMark(int typeCode) {
        return ElementTypes2.isCharacterCode(typeCode);
    }

    public static boolean isInlineMark(int typeCode) {
        return typeCode != 10754 && typeCode != 12803 && ElementTypes2.isTypeBitsSet(typeCode);
    }

    public static boolean isShapeMark(int typeCode) {
        return ElementTypes2.isLineLevel(typeCode);
    }

    public static int charToCode(char ch) {
        return switch (ch) {
            case '\r' -> 21537;
            case '\t' -> 12803;
            case ' ' -> 10754;
            case '\u00a0' -> 9747;
            case '\u200c' -> 9752;
            case '\u200d' -> 9753;
            case '\u200b' -> 10783;
            case '\ufeff' -> 10784;
            case '\u3000' -> 10782;
            case '\u061c' -> 9754;
            case '\u2002' -> 10769;
            case '\u2003' -> 10768;
            case '\u2005' -> 10770;
            case '\u2013' -> 11285;
            case '\u2014' -> 11284;
            case '\u200e', '\u200f' -> 9754;
            case '\u2066', '\u2067', '\u2068', '\u2069' -> 9754;
            case '\u202a', '\u202b', '\u202c', '\u202d', '\u202e' -> 9754;
            case '\u0005' -> 9217;
            case '\u0002' -> 9217;
            case '\u0003' -> 9244;
            case '\u0004' -> 9245;
            default -> 9217;
        };
    }

    public static boolean isBreakCode(int typeCode) {
        return typeCode == 9216 || typeCode == 9217 || typeCode == 9238 || typeCode == 25604 || typeCode == 11284 || typeCode == 11285;
    }

    public static void checkType(int typeCode) {
        for (int code : typeCodes) {
            if (code == typeCode) {
                return;
            }
        }
        throw new IllegalArgumentException("Unknown element type: " + typeCode);
    }

    public static int maskFormatBits(int flags) {
        return flags & 7168;
    }

    /**
     * Page, column and section breaks: bit 0x100 is set on Section*, Page, PageCom and Column in
     * typeCodes and on no other code.
     */
    public static boolean isBreakType(int type) {
        return (ElementTypes2.hasTypeBits(type) || ElementTypes2.isTypeBitsSet(type)) && (type & 0x100) != 0;
    }

    /** Section marks (structural level 96 and up). */
    public static boolean isSpecialType(int type) {
        return ElementTypes2.isSectionOrHigher(type);
    }

    /**
     * Space-like characters: bit 0x200 is set on Spaces, Tab, the fixed-width spaces, the
     * non-breaking space, the optional hyphen, the zero-width joiners and the direction marks.
     */
    public static boolean isHideable(int type) {
        return ElementTypes2.isTypeBitsSet(type) && (type & 0x200) != 0;
    }

}

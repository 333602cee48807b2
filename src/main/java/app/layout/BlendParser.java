package app.layout;

/**
 * DrawingML enumeration names for the text body, paragraph and run codes the shape model keeps: the
 * writing side of ColorParser2's parse methods, over the same tables. Like ColorParser2, an unknown
 * code writes the name of code 0.
 */
public final class BlendParser {

    /** DrawingML tab alignments for the tab kinds 0 left, 1 center, 2 right and 3 decimal. */
    private static final String[] TAB_ALIGNMENTS = { "l", "ctr", "r", "dec" };

    private BlendParser() {
    }

    /** bodyPr anchor. */
    public static String anchorToString(int code) {
        return ColorParser2.nameOf(ColorParser2.TEXT_ANCHORS, code);
    }

    /** bodyPr horzOverflow. */
    public static String horzOverflowToString(int code) {
        return ColorParser2.nameOf(ColorParser2.HORZ_OVERFLOWS, code);
    }

    /** bodyPr vertOverflow. */
    public static String vertOverflowToString(int code) {
        return ColorParser2.nameOf(ColorParser2.VERT_OVERFLOWS, code);
    }

    /** bodyPr vert. */
    public static String vertToString(int code) {
        return ColorParser2.nameOf(ColorParser2.VERTICAL_TYPES, code);
    }

    /** bodyPr wrap. */
    public static String wrapToString(int code) {
        return ColorParser2.nameOf(ColorParser2.TEXT_WRAPS, code);
    }

    /** prstTxWarp prst. */
    public static String presetWarpToString(int code) {
        return ColorParser2.nameOf(ColorParser2.TEXT_WARPS, code);
    }

    /** a:tab algn. Bar, list and clear tabs have no DrawingML form and write as left tabs. */
    public static String tabAlignmentToString(int kind) {
        return ColorParser2.nameOf(TAB_ALIGNMENTS, kind);
    }

    /** buAutoNum type of a BulletStyle kind (the schemes count from 3, see ColorParser2.parseBulletKind). */
    public static String autoNumberToString(int code) {
        return ColorParser2.nameOf(ColorParser2.AUTONUMBER_SCHEMES, code - 3);
    }

    /** True for a paragraph alignment code that pPr algn has no name for. */
    public static boolean isUnsupportedAlignment(int alignment) {
        return indexOfAlignment(alignment) < 0;
    }

    /**
     * The alignment written in place of an unsupported one: the medium and high kashida
     * justifications become the low kashida one (justLow), anything else left.
     */
    public static int getSupportedAlignment(int alignment) {
        if (!isUnsupportedAlignment(alignment)) {
            return alignment;
        }
        return alignment == 5 || alignment == 7 ? 8 : 0;
    }

    /** pPr algn for a paragraph alignment code, unsupported codes through getSupportedAlignment. */
    public static String alignmentToString(int alignment) {
        return ColorParser2.TEXT_ALIGNS[indexOfAlignment(getSupportedAlignment(alignment))];
    }

    /** pPr fontAlgn. */
    public static String fontAlignmentToString(int code) {
        return ColorParser2.nameOf(ColorParser2.FONT_ALIGNS, code);
    }

    /** rPr u. */
    public static String underlineToString(int code) {
        return ColorParser2.nameOf(ColorParser2.UNDERLINES, code);
    }

    /** rPr strike. */
    public static String strikeToString(int code) {
        return ColorParser2.nameOf(ColorParser2.STRIKES, code);
    }

    /** rPr cap. */
    public static String capsToString(int code) {
        return ColorParser2.nameOf(ColorParser2.CAPS, code);
    }

    /** The path attribute of a path gradient (a:path, w14:path): shape, circle or rect. */
    public static String toBlendName(int fillType) {
        return ColorParser2.nameOf(ColorParser2.PATH_SHADE_TYPES, fillType);
    }

    private static int indexOfAlignment(int alignment) {
        for (int i = 0; i < ColorParser2.PARAGRAPH_ALIGN_CODES.length; i++) {
            if (ColorParser2.PARAGRAPH_ALIGN_CODES[i] == alignment) {
                return i;
            }
        }
        return -1;
    }
}

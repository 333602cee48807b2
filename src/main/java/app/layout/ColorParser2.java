/*
 * Converts DrawingML attribute names to the integer codes the shape model keeps, and back, using
 * string tables in which a name's index is its code. Each parse method does a linear search
 * through indexOf and gets a default of its own for a null or unknown name. Each format method
 * goes through nameOf, which turns a code outside its table into the table's first name. A few
 * methods remap the index: paragraph alignment through PARAGRAPH_ALIGN_CODES, bullet schemes by
 * adding 3, tile alignment by taking it modulo 9, and preset shadows by parsing the number after
 * "shdw". Shape types are checked against a fixed code range and named through ShapeTypeCache.
 */
package app.layout;

import app.core.IntMap;

/**
 * DrawingML enumeration values: the codes the shape model keeps and their XML names. A code is
 * the value's position in its schema enumeration (bwMode: 0 clr, 1 auto, ...; cap: 0 rnd, 1 sq,
 * 2 flat; cmpd: 0 sng ... 4 tri, the order DrawingShape2 draws them in), except the path fill mode,
 * which keeps the order LayoutContext3 uses (4 none, 5 norm). Like DrawingEnums, an unknown code
 * writes the name of code 0; an unknown or absent name reads as the attribute's default.
 */
public final class ColorParser2 {

    /**
     * The order here is the stored code, so inserting or reordering names changes what existing
     * codes read and write; parseBlackWhiteMode falls back to 1, auto, while an out-of-range code
     * writes clr.
     */
    private static final String[] BLACK_WHITE_MODES = { "clr", "auto", "gray", "ltGray", "invGray", "grayWhite",
            "blackGray", "blackWhite", "black", "white", "hidden" };
    /**
     * none sits at 4 and norm at 5 so the codes match LayoutContext3; parseFillMode reads a
     * missing or unknown fill as 5, norm.
     */
    private static final String[] PATH_FILL_MODES = { "darken", "darkenLess", "lighten", "lightenLess", "none",
            "norm" };
    /**
     * Package-private, so other classes of app.layout can index it directly; its order is shared
     * with them.
     */
    static final String[] TEXT_ANCHORS = { "t", "ctr", "b", "just", "dist" };
    static final String[] HORZ_OVERFLOWS = { "overflow", "clip" };
    static final String[] VERTICAL_TYPES = { "horz", "vert", "vert270", "wordArtVert", "eaVert",
            "mongolianVert", "wordArtVertRtl" };
    static final String[] VERT_OVERFLOWS = { "overflow", "ellipsis", "clip" };
    static final String[] TEXT_WRAPS = { "none", "square" };
    static final String[] CAPS = { "none", "small", "all" };
    static final String[] STRIKES = { "noStrike", "sngStrike", "dblStrike" };
    /**
     * Index 0 is none, so an unknown u value reads as no underline; sng is 2 and dbl 3.
     */
    static final String[] UNDERLINES = { "none", "words", "sng", "dbl", "heavy", "dotted", "dottedHeavy",
            "dash", "dashHeavy", "dashLong", "dashLongHeavy", "dotDash", "dotDashHeavy", "dotDotDash",
            "dotDotDashHeavy", "wavy", "wavyHeavy", "wavyDbl" };
    static final String[] TEXT_ALIGNS = { "l", "ctr", "r", "just", "justLow", "dist", "thaiDist" };
    /**
     * Runs parallel to TEXT_ALIGNS and must keep the same length: entry i is the paragraph
     * alignment code of TEXT_ALIGNS[i], so justLow at index 4 gives 8 and dist at index 5 gives 4.
     */
    static final int[] PARAGRAPH_ALIGN_CODES = { 0, 1, 2, 3, 8, 4, 9 };
    static final String[] FONT_ALIGNS = { "auto", "t", "ctr", "base", "b" };
    /**
     * Read with an offset of 3 by parseBulletKind, so alphaLcParenBoth becomes kind 3 and
     * arabicPeriod, at index 8, becomes 11.
     */
    static final String[] AUTONUMBER_SCHEMES = { "alphaLcParenBoth", "alphaUcParenBoth", "alphaLcParenR",
            "alphaUcParenR", "alphaLcPeriod", "alphaUcPeriod", "arabicParenBoth", "arabicParenR", "arabicPeriod",
            "arabicPlain", "romanLcParenBoth", "romanUcParenBoth", "romanLcParenR", "romanUcParenR", "romanLcPeriod",
            "romanUcPeriod", "circleNumDbPlain", "circleNumWdBlackPlain", "circleNumWdWhitePlain", "arabicDbPeriod",
            "arabicDbPlain", "ea1ChsPeriod", "ea1ChsPlain", "ea1ChtPeriod", "ea1ChtPlain", "ea1JpnChsDbPeriod",
            "ea1JpnKorPlain", "ea1JpnKorPeriod", "arabic1Minus", "arabic2Minus", "hebrew2Minus", "thaiAlphaPeriod",
            "thaiAlphaParenR", "thaiAlphaParenBoth", "thaiNumPeriod", "thaiNumParenR", "thaiNumParenBoth",
            "hindiAlphaPeriod", "hindiNumPeriod", "hindiNumParenR", "hindiAlpha1Period" };
    static final String[] TEXT_WARPS = { "textNoShape", "textPlain", "textStop", "textTriangle",
            "textTriangleInverted", "textChevron", "textChevronInverted", "textRingInside", "textRingOutside",
            "textArchUp", "textArchDown", "textCircle", "textButton", "textArchUpPour", "textArchDownPour",
            "textCirclePour", "textButtonPour", "textCurveUp", "textCurveDown", "textCanUp", "textCanDown",
            "textWave1", "textWave2", "textDoubleWave1", "textWave4", "textInflate", "textDeflate",
            "textInflateBottom", "textDeflateBottom", "textInflateTop", "textDeflateTop", "textDeflateInflate",
            "textDeflateInflateDeflate", "textFadeRight", "textFadeLeft", "textFadeUp", "textFadeDown",
            "textSlantUp", "textSlantDown", "textCascadeUp", "textCascadeDown" };
    /**
     * parseStrength falls back to 7, warmMatte, for a missing or unknown material.
     */
    private static final String[] MATERIALS = { "legacyMatte", "legacyPlastic", "legacyMetal", "legacyWireframe",
            "matte", "plastic", "metal", "warmMatte", "translucentPowder", "powder", "dkEdge", "softEdge", "clear",
            "flat", "softmetal" };
    private static final String[] CAMERAS = { "legacyObliqueTopLeft", "legacyObliqueTop", "legacyObliqueTopRight",
            "legacyObliqueLeft", "legacyObliqueFront", "legacyObliqueRight", "legacyObliqueBottomLeft",
            "legacyObliqueBottom", "legacyObliqueBottomRight", "legacyPerspectiveTopLeft", "legacyPerspectiveTop",
            "legacyPerspectiveTopRight", "legacyPerspectiveLeft", "legacyPerspectiveFront",
            "legacyPerspectiveRight", "legacyPerspectiveBottomLeft", "legacyPerspectiveBottom",
            "legacyPerspectiveBottomRight", "orthographicFront", "isometricTopUp", "isometricTopDown",
            "isometricBottomUp", "isometricBottomDown", "isometricLeftUp", "isometricLeftDown", "isometricRightUp",
            "isometricRightDown", "isometricOffAxis1Left", "isometricOffAxis1Right", "isometricOffAxis1Top",
            "isometricOffAxis2Left", "isometricOffAxis2Right", "isometricOffAxis2Top", "isometricOffAxis3Left",
            "isometricOffAxis3Right", "isometricOffAxis3Bottom", "isometricOffAxis4Left", "isometricOffAxis4Right",
            "isometricOffAxis4Bottom", "obliqueTopLeft", "obliqueTop", "obliqueTopRight", "obliqueLeft",
            "obliqueRight", "obliqueBottomLeft", "obliqueBottom", "obliqueBottomRight", "perspectiveFront",
            "perspectiveLeft", "perspectiveRight", "perspectiveAbove", "perspectiveBelow",
            "perspectiveAboveLeftFacing", "perspectiveAboveRightFacing", "perspectiveContrastingLeftFacing",
            "perspectiveContrastingRightFacing", "perspectiveHeroicLeftFacing", "perspectiveHeroicRightFacing",
            "perspectiveHeroicExtremeLeftFacing", "perspectiveHeroicExtremeRightFacing", "perspectiveRelaxed",
            "perspectiveRelaxedModerately" };
    /**
     * Legacy rigs take codes 0 to 11 and the modern rigs start at 12, threePt.
     */
    private static final String[] LIGHT_RIGS = { "legacyFlat1", "legacyFlat2", "legacyFlat3", "legacyFlat4",
            "legacyNormal1", "legacyNormal2", "legacyNormal3", "legacyNormal4", "legacyHarsh1", "legacyHarsh2",
            "legacyHarsh3", "legacyHarsh4", "threePt", "balanced", "soft", "harsh", "flood", "contrasting", "morning",
            "sunrise", "sunset", "chilly", "freezing", "flat", "twoPt", "glow", "brightRoom" };
    private static final String[] LIGHT_DIRECTIONS = { "tl", "t", "tr", "l", "r", "bl", "b", "br" };
    /**
     * parseDepth falls back to 1, circle.
     */
    private static final String[] BEVELS = { "relaxedInset", "circle", "slope", "cross", "angle", "softRound",
            "convex", "coolSlant", "divot", "riblet", "hardEdge", "artDeco" };
    /**
     * Index 0 is none, so an unknown line end type reads as no arrow head.
     */
    private static final String[] LINE_END_TYPES = { "none", "triangle", "stealth", "diamond", "oval", "arrow" };
    /** Width and length of a line end share one scale. */
    private static final String[] LINE_END_SIZES = { "sm", "med", "lg" };
    /**
     * parseCap and capName both fall back to 2, flat, so a missing cap reads and writes the same
     * way.
     */
    private static final String[] CAP_NAMES = { "rnd", "sq", "flat" };
    private static final String[] COMPOUND_NAMES = { "sng", "dbl", "thickThin", "thinThick", "tri" };
    private static final String[] DASH_NAMES = { "solid", "dot", "dash", "lgDash", "dashDot", "lgDashDot",
            "lgDashDotDot", "sysDash", "sysDot", "sysDashDot", "sysDashDotDot" };
    /**
     * none is last, at 4, and is the default for a missing cstate.
     */
    private static final String[] COMPRESSION_STATES = { "email", "screen", "print", "hqprint", "none" };
    private static final String[] TILE_FLIPS = { "none", "x", "y", "xy" };
    /** The effects' alignment adds "none" after the nine rectangle positions (ShapeEffectReader.effectIndex). */
    private static final String[] RECT_ALIGNMENTS = { "tl", "t", "tr", "l", "ctr", "r", "bl", "b", "br", "none" };
    static final String[] PATH_SHADE_TYPES = { "shape", "circle", "rect" };
    /**
     * Codes follow this order, pct5 at 0 through zigZag at 53; an unknown preset reads as pct5.
     */
    private static final String[] PRESET_PATTERNS = { "pct5", "pct10", "pct20", "pct25", "pct30", "pct40", "pct50",
            "pct60", "pct70", "pct75", "pct80", "pct90", "horz", "vert", "ltHorz", "ltVert", "dkHorz", "dkVert",
            "narHorz", "narVert", "dashHorz", "dashVert", "cross", "dnDiag", "upDiag", "ltDnDiag", "ltUpDiag",
            "dkDnDiag", "dkUpDiag", "wdDnDiag", "wdUpDiag", "dashDnDiag", "dashUpDiag", "diagCross", "smCheck",
            "lgCheck", "smGrid", "lgGrid", "dotGrid", "smConfetti", "lgConfetti", "horzBrick", "diagBrick",
            "solidDmnd", "openDmnd", "dotDmnd", "plaid", "sphere", "weave", "divot", "shingle", "wave", "trellis",
            "zigZag" };
    private static final String[] BLEND_MODES = { "over", "mult", "screen", "darken", "lighten" };
    private static final String[] EFFECT_CONTAINER_TYPES = { "sib", "tree" };
    /**
     * none, at 2, is the default for fromString and parseIndex.
     */
    private static final String[] FONT_COLLECTION_INDEXES = { "major", "minor", "none" };

    /** Codes of the shape types (ShapeTypeNames); 0 is a shape without preset geometry. */
    private static final int MIN_SHAPE_TYPE = -2;
    /**
     * This bound is shared by isValid, isPresetShape and the search in toShapeType, so raising it
     * changes all three at once.
     */
    private static final int MAX_SHAPE_TYPE = 209;

    /**
     * Only static members are used; the private constructor stops instances from being made.
     */
    private ColorParser2() {
    }

    /**
     * Returns the first index whose name equals the given one, using case-sensitive String.equals,
     * so "Circle" does not match "circle" and falls back to defaultCode; a null name skips the
     * search.
     */
    private static int indexOf(String[] names, String name, int defaultCode) {
        if (name != null) {
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals(name)) {
                    return i;
                }
            }
        }
        return defaultCode;
    }

    static String nameOf(String[] names, int code) {
        // Negative or too-large codes write names[0]; for example bwModeName(11) gives clr, not
        // hidden, because BLACK_WHITE_MODES has 11 entries (0 to 10).
        return code >= 0 && code < names.length ? names[code] : names[0];
    }

    // Black and white mode (bwMode)

    public static int parseBlackWhiteMode(String name) {
        return indexOf(BLACK_WHITE_MODES, name, 1);
    }

    public static String bwModeName(int code) {
        return nameOf(BLACK_WHITE_MODES, code);
    }

    /**
     * Gives the same result as bwModeName.
     */
    public static String toBlackWhiteMode(int code) {
        return bwModeName(code);
    }

    /**
     * Gives the same result as bwModeName.
     */
    public static String formatBlackWhiteMode(int code) {
        return bwModeName(code);
    }

    // Geometry path fill (a:path fill)

    public static int parseFillMode(String name) {
        // An absent path fill reads as 5, norm.
        return indexOf(PATH_FILL_MODES, name, 5);
    }

    public static String toFillMode(int code) {
        return nameOf(PATH_FILL_MODES, code);
    }

    // Text body (a:bodyPr)

    /** bodyPr anchor. */
    public static int parseFirstProp(String name) {
        // An absent anchor reads as 0, t.
        return indexOf(TEXT_ANCHORS, name, 0);
    }

    /** bodyPr horzOverflow. */
    public static int parseSpanWidth(String name) {
        return indexOf(HORZ_OVERFLOWS, name, 0);
    }

    /** bodyPr vert. */
    public static int parsePaddingLeft(String name) {
        // An unknown vert value reads as 0, horz.
        return indexOf(VERTICAL_TYPES, name, 0);
    }

    /** bodyPr vertOverflow. */
    public static int parsePaddingTop(String name) {
        return indexOf(VERT_OVERFLOWS, name, 0);
    }

    /** bodyPr wrap; square when unknown. */
    public static int parseWidthValue(String name) {
        // The default 1 means an unknown wrap value wraps the text instead of leaving it
        // unwrapped.
        return indexOf(TEXT_WRAPS, name, 1);
    }

    /** prstTxWarp prst. */
    public static int parsePresetName(String name) {
        // An unknown warp reads as 0, textNoShape.
        return indexOf(TEXT_WARPS, name, 0);
    }

    // Text runs and paragraphs (a:rPr, a:pPr, a:buAutoNum)

    /** rPr cap. */
    public static int parseAlphaMode(String name) {
        return indexOf(CAPS, name, 0);
    }

    /** rPr strike. */
    public static int parseTint(String name) {
        return indexOf(STRIKES, name, 0);
    }

    /** rPr u. */
    public static int parseLayerIndex(String name) {
        return indexOf(UNDERLINES, name, 0);
    }

    /**
     * pPr algn, as a paragraph alignment code (ValueMappings.paragraphAlignName): l 0, ctr 1, r 2,
     * just 3, dist 4, justLow 8 (low kashida), thaiDist 9.
     */
    public static int parseLineSpacing(String name) {
        // Looks up the index first and then maps it; an unknown name gives index 0, so the result
        // is 0, l, and "thaiDist" at index 6 gives 9.
        return PARAGRAPH_ALIGN_CODES[indexOf(TEXT_ALIGNS, name, 0)];
    }

    /** pPr fontAlgn. */
    public static int parseIndentEnd(String name) {
        return indexOf(FONT_ALIGNS, name, 0);
    }

    /**
     * buAutoNum type, as a BulletStyle kind: 0 to 2 are none, picture and character, so the
     * schemes count from 3.
     */
    public static int parseBulletKind(String name) {
        // An unknown scheme gives index 0 plus 3, which is 3, the same kind as alphaLcParenBoth.
        return indexOf(AUTONUMBER_SCHEMES, name, 0) + 3;
    }

    // 3-D scene and shape (a:scene3d, a:sp3d)

    public static int parseStrength(String name) {
        return indexOf(MATERIALS, name, 7);
    }

    public static String toMaterialName(int code) {
        return nameOf(MATERIALS, code);
    }

    public static int parseZOrder(String name) {
        return indexOf(CAMERAS, name, 0);
    }

    public static String toCameraName(int code) {
        return nameOf(CAMERAS, code);
    }

    /**
     * An unknown rig reads as 0, legacyFlat1.
     */
    public static int parseCount(String name) {
        return indexOf(LIGHT_RIGS, name, 0);
    }

    public static String toLightRigName(int code) {
        return nameOf(LIGHT_RIGS, code);
    }

    public static int parseRowIndex(String name) {
        return indexOf(LIGHT_DIRECTIONS, name, 0);
    }

    public static String toLightDirectionName(int code) {
        return nameOf(LIGHT_DIRECTIONS, code);
    }

    public static int parseDepth(String name) {
        // An unknown bevel reads as 1, circle, not the first entry.
        return indexOf(BEVELS, name, 1);
    }

    public static String toBevelName(int code) {
        return nameOf(BEVELS, code);
    }

    // Lines (a:ln)

    public static int parseEndType(String name) {
        return indexOf(LINE_END_TYPES, name, 0);
    }

    public static String arrowTypeName(int code) {
        return nameOf(LINE_END_TYPES, code);
    }

    public static int parseEndWidth(String name) {
        // Width and length read the same table with the same default, 1, med.
        return indexOf(LINE_END_SIZES, name, 1);
    }

    public static String arrowWidthName(int code) {
        return nameOf(LINE_END_SIZES, code);
    }

    public static int parseEndLength(String name) {
        // Shares LINE_END_SIZES and its default of 1 with parseEndWidth.
        return indexOf(LINE_END_SIZES, name, 1);
    }

    public static String arrowLengthName(int code) {
        return nameOf(LINE_END_SIZES, code);
    }

    public static int parseCap(String name) {
        return indexOf(CAP_NAMES, name, 2);
    }

    public static String capName(Integer code) {
        // A null code writes flat, the same as the default parseCap gives.
        return code == null ? CAP_NAMES[2] : nameOf(CAP_NAMES, code);
    }

    public static int parseCompound(String name) {
        return indexOf(COMPOUND_NAMES, name, 0);
    }

    public static String compoundName(Integer code) {
        // A null code writes sng, matching the default parseCompound gives.
        return code == null ? COMPOUND_NAMES[0] : nameOf(COMPOUND_NAMES, code);
    }

    public static int parseDash(String name) {
        return indexOf(DASH_NAMES, name, 0);
    }

    public static String dashName(int code) {
        return nameOf(DASH_NAMES, code);
    }

    // Fills (a:blip, a:tile, a:gradFill, a:path, a:pattFill, a:fillOverlay)

    /** blip cstate; none when absent. */
    public static int parseCompoundState(String name) {
        // A missing cstate reads as 4, none.
        return indexOf(COMPRESSION_STATES, name, 4);
    }

    public static String compressionStateName(int code) {
        return nameOf(COMPRESSION_STATES, code);
    }

    public static int parseFlip(String name) {
        return indexOf(TILE_FLIPS, name, 0);
    }

    public static String flipToString(int code) {
        return nameOf(TILE_FLIPS, code);
    }

    /**
     * Gives the same result as flipToString.
     */
    public static String flipName(int code) {
        return nameOf(TILE_FLIPS, code);
    }

    /** Tile algn: the nine rectangle positions, tl when absent. */
    public static int parseAlignment(String name) {
        // The modulo turns none (index 9) into 0, tl, so a tile alignment code always lies between
        // 0 and 8.
        return indexOf(RECT_ALIGNMENTS, name, 0) % 9;
    }

    public static String alignmentToString(int code) {
        // Allows only 0 to 8, so code 9 writes tl here, while formatAlignment writes it as none.
        return code >= 0 && code < 9 ? RECT_ALIGNMENTS[code] : RECT_ALIGNMENTS[0];
    }

    /** Effect algn (shadows, reflection), which may also be "none" (9). */
    public static String formatAlignment(int code) {
        // Allows 0 to 9, so an effect alignment of 9 writes none.
        return nameOf(RECT_ALIGNMENTS, code);
    }

    public static int parsePathMode(String name) {
        return indexOf(PATH_SHADE_TYPES, name, 0);
    }

    public static int parsePresetPattern(String name) {
        return indexOf(PRESET_PATTERNS, name, 0);
    }

    public static String presetPatternName(int code) {
        return nameOf(PRESET_PATTERNS, code);
    }

    public static int parseBlendMode(String name) {
        return indexOf(BLEND_MODES, name, 0);
    }

    public static String toBlendName(int code) {
        return nameOf(BLEND_MODES, code);
    }

    // Effects (a:effectDag, a:prstShdw)

    public static int parseContainerType(String name) {
        return indexOf(EFFECT_CONTAINER_TYPES, name, 0);
    }

    public static String formatEffectContainerType(int code) {
        return nameOf(EFFECT_CONTAINER_TYPES, code);
    }

    /** shdw1 to shdw20 are codes 0 to 19. */
    public static int parsePresetShadow(String name) {
        // Only names starting with "shdw" are parsed; any other name gives 0.
        if (name != null && name.startsWith("shdw")) {
            try {
                // A non-numeric suffix, including an empty one, throws NumberFormatException and
                // falls to 0; "shdw7" gives 7.
                int number = Integer.parseInt(name.substring(4));
                // Numbers outside 1 to 20, such as shdw21 or shdw0, fall to code 0.
                if (number >= 1 && number <= 20) {
                    // Shifts to a zero-based code, so shdw7 is code 6.
                    return number - 1;
                }
            } catch (NumberFormatException e) {
                // not a preset shadow name: the first preset
            }
        }
        return 0;
    }

    public static String formatPresetShadow(int code) {
        // Adds 1 back for codes 0 to 19; any other code writes shdw1, the name of code 0.
        return "shdw" + (code >= 0 && code < 20 ? code + 1 : 1);
    }

    // Style references (a:fontRef idx)

    public static int fromString(String name) {
        return indexOf(FONT_COLLECTION_INDEXES, name, 2);
    }

    /**
     * Gives the same result as fromString.
     */
    public static int parseIndex(String name) {
        return fromString(name);
    }

    public static String toColorIndex(int code) {
        return nameOf(FONT_COLLECTION_INDEXES, code);
    }

    // Drawing anchors (wp:positionH/V, wp:sizeRelH/V, wp:wrapSquare): the inverses of DrawingEnums

    /** positionV relativeFrom. */
    public static int parseVerticalAlign(String name) {
        // A new array is built on each call; code 0 is margin, and an unknown relativeFrom reads
        // as 0.
        return indexOf(new String[] { "margin", "page", "paragraph", "line", "topMargin", "bottomMargin",
                "insideMargin", "outsideMargin" }, name, 0);
    }

    /** positionV align; 0 stands for an absolute offset, so top reads as 1. */
    public static int parseVerticalOffset(String name) {
        // The empty entry holds index 0 for an absolute offset, so top is 1 and an unknown or null
        // align also reads as 1.
        return indexOf(new String[] { "", "top", "center", "bottom", "inside", "outside" }, name, 1);
    }

    /** positionH relativeFrom. */
    public static int parseHorizontalAlign(String name) {
        return indexOf(new String[] { "margin", "page", "column", "character", "leftMargin", "rightMargin",
                "insideMargin", "outsideMargin" }, name, 0);
    }

    /** positionH align; left reads as 1. */
    public static int parseHorizontalOffset(String name) {
        // Built like parseVerticalOffset: the empty entry at 0 puts left at 1, which is also the
        // default.
        return indexOf(new String[] { "", "left", "center", "right", "inside", "outside" }, name, 1);
    }

    /** sizeRelV relativeFrom. */
    public static int parseRelativeHeight(String name) {
        // sizeRelV offers topMargin and bottomMargin at 2 and 3, where sizeRelH has leftMargin and
        // rightMargin.
        return indexOf(new String[] { "margin", "page", "topMargin", "bottomMargin", "insideMargin",
                "outsideMargin" }, name, 0);
    }

    /** sizeRelH relativeFrom. */
    public static int parseRelativeWidth(String name) {
        return indexOf(new String[] { "margin", "page", "leftMargin", "rightMargin", "insideMargin",
                "outsideMargin" }, name, 0);
    }

    public static int parseWrapText(String name) {
        // An unknown wrapText reads as 0, bothSides.
        return indexOf(new String[] { "bothSides", "left", "right", "largest" }, name, 0);
    }

    // Shape types

    /** Whether a shape of this type can be made: the codes of ShapeTypeNames. */
    public static boolean isValid(int shapeType) {
        // Accepts -2 to 209 inclusive; -3 and 210 are rejected.
        return shapeType >= MIN_SHAPE_TYPE && shapeType <= MAX_SHAPE_TYPE;
    }

    /** Whether the type has preset geometry (not a group, an OLE object or a shape of its own geometry). */
    public static boolean isPresetShape(int shapeType) {
        // Excludes 0 and the negative codes, so only 1 to 209 count as preset geometry.
        return shapeType > 0 && shapeType <= MAX_SHAPE_TYPE;
    }

    /** The preset geometry name of a shape type, "" for a type without one. */
    public static String toPresetName(int shapeType) throws Exception {
        // A type the cache has no name for gives "" in place of null.
        String name = ShapeTypeCache.getShapeTypeName(shapeType);
        return name == null ? "" : name;
    }

    /** The shape type of a preset geometry name; 0 (no preset) for a name no type has. */
    public static int toShapeType(String presetName) throws Exception {
        // A null or empty name returns 0 before the cache is read.
        if (presetName == null || presetName.isEmpty()) {
            return 0;
        }
        IntMap<String> names = ShapeTypeCache.getShapeTypeNames();
        // Searches upward from 1 and returns the first type whose name matches, so only codes 1 to
        // 209 can be found and 0 is only the fallback.
        for (int type = 1; type <= MAX_SHAPE_TYPE; type++) {
            if (presetName.equals(names.get(type))) {
                return type;
            }
        }
        return 0;
    }
}

/*
 * Holds static name-to-code tables for shape, line, text and fill attributes, all filled by the
 * static initializer. Each parseX method looks a name up in its SymbolTable3 and returns a
 * fallback code chosen per table when the name is absent. Each xName method does the reverse
 * lookup and returns an empty string when the code is absent. Pattern fills also keep a hash
 * table: registerPatternFill records names with their codes and image hashes, and lookupByHash
 * re-encodes an image, hashes it and maps the hash back to a pattern code. Fill kinds, pattern
 * names and size constraints use switch statements instead of tables.
 */
package app.layout;

import app.core.BitmapImage;
import app.core.ByteCodec;
import app.core.ImageData2;
import app.core.IntPairMap;
import app.core.StringIndexMap;
import app.core.Text2;
import app.core.SymbolTable3;

/**
 * Enumeration decode tables for shape and text layout.
 */
public final class ShapeEnumTables {
    /**
     * Only JavaScript is registered, with code 4.
     */
    public static SymbolTable3 scriptLanguages = new SymbolTable3();
    public static SymbolTable3 formulaOps = new SymbolTable3();
    public static SymbolTable3 colorModes = new SymbolTable3();
    public static SymbolTable3 clipboardFormats = new SymbolTable3();
    public static SymbolTable3 alignments = new SymbolTable3();
    public static SymbolTable3 textAlignments = new SymbolTable3();
    public static SymbolTable3 geometryKinds = new SymbolTable3();
    public static SymbolTable3 borderStyles = new SymbolTable3();
    public static SymbolTable3 verticalAlignments = new SymbolTable3();
    public static SymbolTable3 rotations = new SymbolTable3();
    public static SymbolTable3 dashStyles = new SymbolTable3(false);
    public static SymbolTable3 lineJoins = new SymbolTable3();
    public static SymbolTable3 compoundLines = new SymbolTable3();
    public static SymbolTable3 lineCaps = new SymbolTable3();
    public static SymbolTable3 lineWidths = new SymbolTable3();
    public static SymbolTable3 arrowLengths = new SymbolTable3();
    public static SymbolTable3 arrowTypes = new SymbolTable3();
    public static SymbolTable3 blipTileModes = new SymbolTable3();
    public static SymbolTable3 rotationAxes = new SymbolTable3();
    public static SymbolTable3 renderModes = new SymbolTable3();
    public static SymbolTable3 shadowTypes = new SymbolTable3();
    public static SymbolTable3 connectorSegments = new SymbolTable3();
    public static SymbolTable3 textDirections = new SymbolTable3();
    public static SymbolTable3 textAnchors = new SymbolTable3();
    public static SymbolTable3 textEffects = new SymbolTable3();
    public static SymbolTable3 textFrameSides = new SymbolTable3();
    public static SymbolTable3 connectorTypes = new SymbolTable3();
    public static SymbolTable3 diagramTypes = new SymbolTable3();
    public static SymbolTable3 dimensions = new SymbolTable3();
    public static SymbolTable3 wrapTypes = new SymbolTable3();
    public static SymbolTable3 geometryCommands = new SymbolTable3();
    /**
     * Maps pattern names to codes. registerPatternFill fills it for every name except the default
     * pattern.
     */
    public static SymbolTable3 patternCodes = new SymbolTable3();
    /**
     * Maps pattern names to image hashes. Only patterns registered with a non-zero hash get an
     * entry.
     */
    public static SymbolTable3 patternHashes = new SymbolTable3();
    /**
     * Maps integer keys to pattern-fill codes, read only by patternFillCode.
     */
    public static IntPairMap patternFills = new IntPairMap();
    /**
     * Compared against lowercased names in registerPatternFill and lookupByHash, so it has to stay
     * lowercase for either check to match.
     */
    public static String defaultPatternName = "large grid";
    /**
     * Positions in this list are the cases parseFillKind and parseBasicFillKind switch on: atLeast
     * 0, atMost 1, solid 2, gradientRadial 3, gradient 4, pattern 5, frame 6, tile 7.
     */
    public static final StringIndexMap fillNames = new StringIndexMap(
            "atLeast", "atMost", "solid", "gradientRadial",
            "gradient", "pattern", "frame", "tile");

    static {
        // registerPatternFill calls at the end of this block read defaultPatternName. That works
        // because static initializers run in textual order and that field is assigned above this
        // block.
        wrapTypes.put("none", 0);
        wrapTypes.put("square", 2);
        wrapTypes.put("tight", 4);
        wrapTypes.put("topAndBottom", 1);
        wrapTypes.put("through", 5);
        dimensions.put("x", 1);
        dimensions.put("y", 2);
        dimensions.put("x y", 3);
        diagramTypes.put("canvas", 0);
        diagramTypes.put("orgchart", 1);
        diagramTypes.put("radial", 2);
        diagramTypes.put("cycle", 3);
        diagramTypes.put("stacked", 4);
        diagramTypes.put("venn", 5);
        diagramTypes.put("bullseye", 6);
        connectorTypes.put("none", 3);
        connectorTypes.put("straight", 0);
        connectorTypes.put("elbow", 1);
        connectorTypes.put("curved", 2);
        textFrameSides.put("", 0);
        textFrameSides.put("left", 1);
        textFrameSides.put("right", 2);
        textFrameSides.put("largest", 3);
        textEffects.put("none", 2);
        textEffects.put("square", 0);
        textAnchors.put("top", 0);
        textAnchors.put("middle", 1);
        textAnchors.put("bottom", 2);
        textAnchors.put("top-center", 3);
        textAnchors.put("middle-center", 4);
        textAnchors.put("bottom-center", 5);
        textAnchors.put("top-baseline", 6);
        textAnchors.put("bottom-baseline", 7);
        textAnchors.put("top-center-baseline", 8);
        textAnchors.put("bottom-center-baseline", 9);
        textDirections.put("horizontal", 0);
        textDirections.put("vertical", 3);
        textDirections.put("vertical-ideographic", 1);
        textDirections.put("horizontal-ideographic", 4);
        connectorSegments.put("oneSegment", 2);
        connectorSegments.put("twoSegment", 3);
        connectorSegments.put("threeSegment", 4);
        connectorSegments.put("rightAngle", 1);
        shadowTypes.put("single", 0);
        shadowTypes.put("double", 1);
        shadowTypes.put("perspective", 2);
        shadowTypes.put("shapeRelative", 3);
        shadowTypes.put("drawingRelative", 4);
        shadowTypes.put("emboss", 5);
        renderModes.put("solid", 0);
        renderModes.put("wireFrame", 1);
        renderModes.put("boundingCube", 2);
        rotationAxes.put("XY", 0);
        rotationAxes.put("ZX", 1);
        rotationAxes.put("YZ", 2);
        blipTileModes.put("solid", 0);
        blipTileModes.put("tile", 2);
        blipTileModes.put("pattern", 1);
        blipTileModes.put("frame", 3);
        arrowTypes.put("none", 0);
        arrowTypes.put("classic", 2);
        arrowTypes.put("block", 1);
        arrowTypes.put("diamond", 3);
        arrowTypes.put("oval", 4);
        arrowTypes.put("open", 5);
        arrowLengths.put("short", 0);
        arrowLengths.put("medium", 1);
        arrowLengths.put("long", 2);
        lineWidths.put("narrow", 0);
        lineWidths.put("medium", 1);
        lineWidths.put("wide", 2);
        lineCaps.put("flat", 2);
        lineCaps.put("square", 1);
        lineCaps.put("round", 0);
        compoundLines.put("single", 0);
        compoundLines.put("thinThin", 1);
        compoundLines.put("thinThick", 3);
        compoundLines.put("thickThin", 2);
        compoundLines.put("thickBetweenThin", 4);
        lineJoins.put("round", 2);
        lineJoins.put("bevel", 0);
        lineJoins.put("miter", 1);
        dashStyles.put("solid", 0);
        dashStyles.put("shortDash", 1);
        dashStyles.put("1 1", 2);
        dashStyles.put("shortDashDot", 3);
        dashStyles.put("shortDashDotDot", 4);
        dashStyles.put("dot", 5);
        dashStyles.put("dash", 6);
        dashStyles.put("longDash", 7);
        dashStyles.put("dashDot", 8);
        dashStyles.put("longDashDot", 9);
        dashStyles.put("longDashDotDot", 10);
        rotations.put("auto", 0);
        rotations.put("30", 1);
        rotations.put("45", 2);
        rotations.put("60", 3);
        rotations.put("90", 4);
        verticalAlignments.put("top", 0);
        verticalAlignments.put("center", 1);
        verticalAlignments.put("bottom", 2);
        borderStyles.put("none", 0);
        borderStyles.put("single", 1);
        borderStyles.put("thick", 2);
        borderStyles.put("double", 3);
        borderStyles.put("hairline", 5);
        borderStyles.put("dot", 6);
        borderStyles.put("dash", 7);
        borderStyles.put("dotDash", 8);
        borderStyles.put("dashDotDot", 9);
        borderStyles.put("triple", 10);
        borderStyles.put("thinThickSmall", 11);
        borderStyles.put("thickThinSmall", 12);
        borderStyles.put("thickBetweenThinSmall", 13);
        borderStyles.put("thinThick", 14);
        borderStyles.put("thickThin", 15);
        borderStyles.put("thickBetweenThin", 16);
        borderStyles.put("thinThickLarge", 17);
        borderStyles.put("thickThinLarge", 18);
        borderStyles.put("thickBetweenThinLarge", 19);
        borderStyles.put("wave", 20);
        borderStyles.put("doubleWave", 21);
        borderStyles.put("dashedSmall", 22);
        borderStyles.put("dashDotStroked", 23);
        borderStyles.put("threeDEmboss", 24);
        borderStyles.put("threeDEngrave", 25);
        borderStyles.put("HTMLOutset", 26);
        borderStyles.put("HTMLInset", 27);
        geometryKinds.put("none", 0);
        geometryKinds.put("rect", 3);
        geometryKinds.put("segments", 1);
        geometryKinds.put("custom", 2);
        textAlignments.put("left", 2);
        textAlignments.put("right", 3);
        textAlignments.put("center", 1);
        textAlignments.put("justify", 5);
        textAlignments.put("letter-justify", 4);
        textAlignments.put("stretch-justify", 0);
        alignments.put("left", 0);
        alignments.put("center", 1);
        alignments.put("right", 2);
        clipboardFormats.put("Bitmap", 1);
        clipboardFormats.put("Html", 2);
        clipboardFormats.put("Picture", 0);
        clipboardFormats.put("Rtf", 3);
        clipboardFormats.put("Text", 4);
        clipboardFormats.put("Unicode", 5);
        colorModes.put("auto", 1);
        colorModes.put("black", 8);
        colorModes.put("blackTextAndLines", 6);
        colorModes.put("highContrast", 7);
        colorModes.put("color", 0);
        colorModes.put("grayScale", 2);
        colorModes.put("grayOutline", 5);
        colorModes.put("undrawn", 10);
        colorModes.put("inverseGray", 4);
        colorModes.put("lightGrayScale", 3);
        colorModes.put("white", 9);
        formulaOps.put("abs", 3);
        formulaOps.put("atan2", 8);
        formulaOps.put("cos", 10);
        formulaOps.put("cosatan2", 11);
        formulaOps.put("ellipse", 15);
        formulaOps.put("if", 6);
        formulaOps.put("max", 5);
        formulaOps.put("mid", 2);
        formulaOps.put("min", 4);
        formulaOps.put("mod", 7);
        formulaOps.put("prod", 1);
        formulaOps.put("sin", 9);
        formulaOps.put("sinatan2", 12);
        formulaOps.put("sqrt", 13);
        formulaOps.put("sum", 0);
        formulaOps.put("sumangle", 14);
        formulaOps.put("tan", 16);
        scriptLanguages.put("JavaScript", 4);
        geometryCommands.put("m", 2);
        geometryCommands.put("l", 0);
        geometryCommands.put("c", 1);
        geometryCommands.put("x", 3);
        geometryCommands.put("e", 4);
        geometryCommands.put("nf", 170);
        geometryCommands.put("ns", 171);
        geometryCommands.put("ae", 161);
        geometryCommands.put("al", 162);
        geometryCommands.put("at", 163);
        geometryCommands.put("ar", 164);
        geometryCommands.put("wa", 165);
        geometryCommands.put("wr", 166);
        geometryCommands.put("qx", 167);
        geometryCommands.put("qy", 168);
        geometryCommands.put("qb", 169);
        geometryCommands.put("ha", 172);
        geometryCommands.put("hb", 173);
        geometryCommands.put("hc", 174);
        geometryCommands.put("hd", 175);
        geometryCommands.put("he", 176);
        geometryCommands.put("hf", 177);
        geometryCommands.put("hg", 178);
        geometryCommands.put("hh", 179);
        geometryCommands.put("hi", 180);
        geometryCommands.put("hj", 181);
        geometryCommands.put("hk", 182);
        patternFills.put(127, 0);
        patternFills.put(122, 1);
        patternFills.put(119, 2);
        patternFills.put(120, 3);
        patternFills.put(121, 4);
        patternFills.put(124, 6);
        patternFills.put(126, 7);
        patternFills.put(828, 9);
        patternFills.put(118, 11);
        patternFills.put(123, 12);
        patternFills.put(125, 13);
        patternFills.put(4140, 8);
        patternFills.put(4141, 5);
        patternFills.put(4142, 10);
        // Six patterns pass a hash of 0 and so get only a code. They can be found by name but not
        // by image hash.
        registerPatternFill("cross", 4, 0);
        registerPatternFill("dashed downward diagonal", 30, 708767958);
        registerPatternFill("dashed horizontal", 32, -902166618);
        registerPatternFill("dashed upward diagonal", 31, 1943013054);
        registerPatternFill("dashed vertical", 33, 907995120);
        registerPatternFill("diagonal brick", 38, 1442594541);
        registerPatternFill("diagonal cross", 5, 0);
        registerPatternFill("divot", 42, 584574198);
        registerPatternFill("dark downward diagonal", 20, 703509273);
        registerPatternFill("dark horizontal", 29, -1645040544);
        registerPatternFill("dark upward diagonal", 21, 1516936182);
        registerPatternFill("dark vertical", 28, -1484066896);
        registerPatternFill("downward diagonal", 3, 0);
        registerPatternFill("dotted diamond", 44, -738923971);
        registerPatternFill("dotted grid", 43, 1695561988);
        registerPatternFill("horizontal", 0, 0);
        registerPatternFill("horizontal brick", 39, 1723978230);
        registerPatternFill("large checker board", 50, 577586775);
        registerPatternFill("large confetti", 35, 400097116);
        registerPatternFill("light downward diagonal", 18, -233870241);
        registerPatternFill("light horizontal", 25, -2144098250);
        registerPatternFill("light upward diagonal", 19, -516687836);
        registerPatternFill("light vertical", 24, -1060290979);
        registerPatternFill("narrow horizontal", 27, 811627745);
        registerPatternFill("narrow vertical", 26, 971821860);
        registerPatternFill("open diamond", 51, -1273002823);
        registerPatternFill("5%", 6, -612221790);
        registerPatternFill("10%", 7, -120615383);
        registerPatternFill("20%", 8, -1500494643);
        registerPatternFill("25%", 9, 2062819310);
        registerPatternFill("30%", 10, -1266175546);
        registerPatternFill("40%", 11, 1597532706);
        registerPatternFill("50%", 12, 146870144);
        registerPatternFill("60%", 13, -1074143645);
        registerPatternFill("70%", 14, 1811227497);
        registerPatternFill("75%", 15, -69754362);
        registerPatternFill("80%", 16, 732808692);
        registerPatternFill("90%", 17, -679324745);
        registerPatternFill("plaid", 41, -842645683);
        registerPatternFill("shingle", 45, 1346777725);
        registerPatternFill("small checker board", 49, -1374783248);
        registerPatternFill("small confetti", 34, 1379582820);
        registerPatternFill("small grid", 48, -1324759092);
        registerPatternFill("solid diamond", 52, 1673964194);
        registerPatternFill("sphere", 47, -1815305409);
        registerPatternFill("trellis", 46, 1984576894);
        registerPatternFill("upward diagonal", 2, 0);
        registerPatternFill("vertical", 1, 0);
        registerPatternFill("wave", 37, 652020124);
        registerPatternFill("wide downward diagonal", 22, 136926604);
        registerPatternFill("wide upward diagonal", 23, 1944184317);
        registerPatternFill("weave", 40, -1278091726);
        registerPatternFill("zig zag", 36, -1753090367);
        // The 4 passed here is not stored, because registerPatternFill drops the code for the
        // default name. lookupByHash returns the same 4 directly, which is also the code cross
        // gets.
        registerPatternFill("large grid", 4, -550909115);
    }

    /**
     * Unknown names give 0, the code for none.
     */
    public static int parseGeometryKind(String value) {
        return geometryKinds.lookupCode(value, 0);
    }

    /**
     * Unknown names fall back to 2, the code registered for left. For example, "justify" gives 5
     * and "foo" gives 2.
     */
    public static int parseTextAlignment(String value) {
        return textAlignments.lookupCode(value, 2);
    }

    public static int parseAlignment(String value) {
        return alignments.lookupCode(value, 0);
    }

    /**
     * Unknown names give 0, the code for Picture.
     */
    public static int parseClipboardFormat(String value) {
        return clipboardFormats.lookupCode(value, 0);
    }

    /**
     * Unknown names fall back to 1, the code for auto.
     */
    public static int parseColorMode(String value) {
        return colorModes.lookupCode(value, 1);
    }

    /**
     * Unknown operators give 0, the code for sum.
     */
    public static int parseFormulaOp(String value) {
        return formulaOps.lookupCode(value, 0);
    }

    /**
     * The fallback of -1 matches no registered code.
     */
    public static int parseScriptLanguage(String value) {
        return scriptLanguages.lookupCode(value, -1);
    }

    // The default pattern gets only a hash entry; its code is resolved in lookupByHash.
    public static void registerPatternFill(String name, int code, int hash) {
        // The name is lowercased before the comparison, so any casing of large grid counts as the
        // default and gets no code entry.
        if (!Text2.equalsNullSafe(name.toLowerCase(), defaultPatternName))
            patternCodes.put(name, code);
        // A hash of zero means no image hash is recorded for this pattern.
        if (hash != 0)
            patternHashes.put(name, hash);
    }

    // Resolves a pattern code from the hash of the encoded image data.
    public static int lookupByHash(byte[] data) throws Exception {
        // Null data resolves to code 0 without building a bitmap.
        if (data == null)
            return 0;
        BitmapImage bitmapImage = new BitmapImage(data);
        ImageData2 imageData;
        // The finally block closes the bitmap even when encoding throws.
        try {
            imageData = bitmapImage.toEncoded(true);
        } finally {
            bitmapImage.close();
        }
        // The key is the hashCode of a byte reader over the re-encoded data, which is checked
        // against the hashes given to registerPatternFill.
        int hashCode = ByteCodec.newByteReader(imageData.getData()).hashCode();
        // Lowercasing lets the name match defaultPatternName. A hash with no registered name falls
        // through to the patternCodes lookup, whose fallback is 0.
        String key = patternHashes.getNameOrDefault(hashCode, "").toLowerCase();
        return Text2.equalsNullSafe(key, defaultPatternName) ? 4 : patternCodes.lookupCode(key, 0);
    }

    /**
     * Null yields JavaScript and a non-Integer value throws. An Integer is mapped back to its
     * name, so 4 gives JavaScript and any other code gives an empty string.
     */
    public static String scriptLanguageOf(Object value) {
        if (value == null)
            return "JavaScript";
        if (!(value instanceof Integer))
            throw new IllegalStateException("Invalid value for script language attribute.");
        return scriptLanguages.getNameOrDefault((int) (Integer) value, "");
    }

    /**
     * For example, key 127 gives 0 and key 4140 gives 8. Any key not put in the static block gives
     * 3.
     */
    public static int patternFillCode(int index) {
        return patternFills.getOrDefault(index, 3);
    }

    /**
     * Codes 0–4 and 161–182 are named, so geometryCommandName(170) is "nf" and any code from 5 to
     * 160 gives an empty string.
     */
    public static String geometryCommandName(int code) {
        return geometryCommands.getNameOrDefault(code, "");
    }

    /**
     * parseWrapType's fallback of 3 has no name here, so it comes back as an empty string.
     */
    public static String wrapTypeName(int code) {
        return wrapTypes.getNameOrDefault(code, "");
    }

    /**
     * Only 1, 2 and 3 are named, so the fallback 0 from parseDimension gives an empty string.
     */
    public static String dimensionName(int code) {
        return dimensions.getNameOrDefault(code, "");
    }

    /**
     * For example, 6 gives bullseye, and the -1 that parseDiagramType returns for unknown names
     * gives an empty string.
     */
    public static String diagramTypeName(int code) {
        return diagramTypes.getNameOrDefault(code, "");
    }

    public static String connectorTypeName(int code) {
        return connectorTypes.getNameOrDefault(code, "");
    }

    public static String textFrameSideName(int code) {
        return textFrameSides.getNameOrDefault(code, "");
    }

    public static String textEffectName(int code) {
        return textEffects.getNameOrDefault(code, "");
    }

    public static String textAnchorName(int code) {
        return textAnchors.getNameOrDefault(code, "");
    }

    /**
     * Codes 0, 1, 3 and 4 are named, so 2 gives an empty string.
     */
    public static String textDirectionName(int code) {
        return textDirections.getNameOrDefault(code, "");
    }

    public static String connectorSegmentName(int code) {
        return connectorSegments.getNameOrDefault(code, "");
    }

    public static String shadowTypeName(int code) {
        return shadowTypes.getNameOrDefault(code, "");
    }

    public static String renderModeName(int code) {
        return renderModes.getNameOrDefault(code, "");
    }

    public static String rotationAxisName(int code) {
        return rotationAxes.getNameOrDefault(code, "");
    }

    /**
     * Unknown commands give -1. Single-letter commands map to 0–4 and two-letter ones to 161–182.
     */
    public static int parseGeometryCommand(String value) {
        return geometryCommands.lookupCode(value, -1);
    }

    public static String blipTileModeName(int code) {
        return blipTileModes.getNameOrDefault(code, "");
    }

    /**
     * Fallback 3 is not the code of any wrap name, so an unknown name run back through
     * wrapTypeName becomes an empty string.
     */
    public static int parseWrapType(String value) {
        return wrapTypes.lookupCode(value, 3);
    }

    public static String arrowTypeName(int code) {
        return arrowTypes.getNameOrDefault(code, "");
    }

    /**
     * Fallback 0 matches none of the codes 1–3 used by x, y and "x y".
     */
    public static int parseDimension(String value) {
        return dimensions.lookupCode(value, 0);
    }

    public static String arrowLengthName(int code) {
        return arrowLengths.getNameOrDefault(code, "");
    }

    /**
     * For example, "gradient" gives 7 and "tile" gives 2. solid, atLeast, atMost and unknown names
     * all give 0, which patternNameOf turns back into solid.
     */
    public static int parseFillKind(String value) {
        switch (fillNames.indexOf(value)) {
            case 3:
                return 6;
            case 4:
                return 7;
            case 5:
                return 1;
            case 6:
                return 3;
            case 7:
                return 2;
            default:
                return 0;
        }
    }

    public static String lineWidthName(int code) {
        return lineWidths.getNameOrDefault(code, "");
    }

    /**
     * Unknown diagram types give -1, a code no name uses.
     */
    public static int parseDiagramType(String value) {
        return diagramTypes.lookupCode(value, -1);
    }

    public static String lineCapName(int code) {
        return lineCaps.getNameOrDefault(code, "");
    }

    /**
     * Only atLeast (8) and atMost (4) are recognized, and every other name gives 0.
     * sizeConstraintName maps the two codes back.
     */
    public static int parseBasicFillKind(String value) {
        switch (fillNames.indexOf(value)) {
            case 0:
                return 8;
            case 1:
                return 4;
            default:
                return 0;
        }
    }

    public static String compoundLineName(int code) {
        return compoundLines.getNameOrDefault(code, "");
    }

    /**
     * Fallback 3 is the code for none.
     */
    public static int parseConnectorType(String value) {
        return connectorTypes.lookupCode(value, 3);
    }

    public static String lineJoinName(int code) {
        return lineJoins.getNameOrDefault(code, "");
    }

    public static int parseTextFrameSide(String value) {
        return textFrameSides.lookupCode(value, 0);
    }

    public static String dashStyleName(int code) {
        return dashStyles.getNameOrDefault(code, "");
    }

    /**
     * Fallback 0 is the code for square, not the code for none (2).
     */
    public static int parseTextEffect(String value) {
        return textEffects.lookupCode(value, 0);
    }

    public static String rotationName(int code) {
        return rotations.getNameOrDefault(code, "");
    }

    /**
     * Fallback 0 is the code for top.
     */
    public static int parseTextAnchor(String value) {
        return textAnchors.lookupCode(value, 0);
    }

    public static String verticalAlignmentName(int code) {
        return verticalAlignments.getNameOrDefault(code, "");
    }

    /**
     * Fallback 0 is the code for horizontal.
     */
    public static int parseTextDirection(String value) {
        return textDirections.lookupCode(value, 0);
    }

    /**
     * The table has no entry for 4, so borderStyleName(4) is an empty string.
     */
    public static String borderStyleName(int code) {
        return borderStyles.getNameOrDefault(code, "");
    }

    /**
     * Fallback 2 is the code for oneSegment.
     */
    public static int parseConnectorSegment(String value) {
        return connectorSegments.lookupCode(value, 2);
    }

    public static String geometryKindName(int code) {
        return geometryKinds.getNameOrDefault(code, "");
    }

    public static int parseShadowType(String value) {
        return shadowTypes.lookupCode(value, 0);
    }

    public static String textAlignmentName(int code) {
        return textAlignments.getNameOrDefault(code, "");
    }

    public static int parseRenderMode(String value) {
        return renderModes.lookupCode(value, 0);
    }

    public static String alignmentName(int code) {
        return alignments.getNameOrDefault(code, "");
    }

    public static int parseRotationAxis(String value) {
        return rotationAxes.lookupCode(value, 0);
    }

    public static String clipboardFormatName(int code) {
        return clipboardFormats.getNameOrDefault(code, "");
    }

    public static int parseBlipTileMode(String value) {
        return blipTileModes.lookupCode(value, 0);
    }

    public static String colorModeName(int code) {
        return colorModes.getNameOrDefault(code, "");
    }

    public static int parseArrowType(String value) {
        return arrowTypes.lookupCode(value, 0);
    }

    public static String formulaOpName(int code) {
        return formulaOps.getNameOrDefault(code, "");
    }

    /**
     * Fallback 1 is the code for medium, and parseLineWidth below uses the same value.
     */
    public static int parseArrowLength(String value) {
        return arrowLengths.lookupCode(value, 1);
    }

    public static int parseLineWidth(String value) {
        return lineWidths.lookupCode(value, 1);
    }

    /**
     * Fallback 2 is the code for flat.
     */
    public static int parseLineCap(String value) {
        return lineCaps.lookupCode(value, 2);
    }

    public static int parseCompoundLine(String value) {
        return compoundLines.lookupCode(value, 0);
    }

    /**
     * Fallback 2 is the code for round.
     */
    public static int parseLineJoin(String value) {
        return lineJoins.lookupCode(value, 2);
    }

    public static int parseDashStyle(String value) {
        return dashStyles.lookupCode(value, 0);
    }

    public static int parseRotation(String value) {
        return rotations.lookupCode(value, 0);
    }

    /**
     * Fallback 3 has no name in the table, so verticalAlignmentName(3) gives an empty string.
     */
    public static int parseVerticalAlignment(String value) {
        return verticalAlignments.lookupCode(value, 3);
    }

    public static int parseBorderStyle(String value) {
        return borderStyles.lookupCode(value, 0);
    }

    /**
     * Maps parseFillKind's codes back to fill names. Codes 5 and 10 also have names even though
     * parseFillKind never returns them, while 4 and every unlisted code give an empty string.
     */
    public static String patternNameOf(int code) {
        switch (code) {
            case 0:
                return "solid";
            case 1:
                return "pattern";
            case 2:
                return "tile";
            case 3:
                return "frame";
            case 5:
            case 6:
                return "gradientRadial";
            case 7:
            case 10:
                return "gradient";
            default:
                return "";
        }
    }

    /**
     * Pairs with parseBasicFillKind: "atLeast" parses to 8, and 8 maps back to "atLeast".
     */
    public static String sizeConstraintName(int constraint) {
        // Only codes 4 and 8 have a name: 4 gives "atMost" and 8 gives "atLeast". Every other code
        // returns an empty string.
        switch (constraint) {
            case 4:
                return "atMost";
            case 8:
                return "atLeast";
            default:
                return "";
        }
    }
}

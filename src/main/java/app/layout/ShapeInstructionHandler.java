/*
 * Turns the name and value groups of an RTF shape instruction into attributes of one shape. The
 * scanner calls prepare when a group opens, afterItem with each text token and finish when a group
 * closes; name (type 93) and value (type 94) groups resolve back to this same handler, so their
 * text collects in the shared propertyName and propertyValue fields until finish, on a type 92
 * group, hands the pair to applyProperty. Every pair is also kept as text in values, registered or
 * not, so complete can later derive the group bounds, child box and picture link from names the
 * table lacks. A picture group (103) opens a picture destination chosen by the property name read
 * so far. The shape's handler has to call complete after the last group, or the getters return
 * only zeros, null and false.
 */
package app.layout;

import java.util.HashMap;

/**
 * Reads the shape properties of an RTF shape instruction (\shpinst): each {\sp{\sn name}{\sv
 * value}} group. One handler serves every \sp group of a shape, so values accumulate until the
 * shape's handler calls {@link #complete()} and reads the results.
 *
 * <p>Plain int, boolean and string properties go to the shape attribute the RTF shape writer
 * ({@link ShapeRtfWriter#writeShapeProperties}) writes them from; the table below is that mapping
 * read backwards. The group and relative bounds, the picture name and the pictures are kept for
 * the shape's handler.</p>
 */
public final class ShapeInstructionHandler extends CommandProcessor {
    /**
     * Value kinds kept in the second slot of each PROPERTIES entry; applyProperty switches on
     * them, and any kind other than INT or BOOL is stored as the raw text.
     */
    public static final int INT = 0;
    public static final int BOOL = 1;
    public static final int TEXT = 2;

    /** Property name to {attribute key, value kind}. */
    public static final HashMap<String, int[]> PROPERTIES = new HashMap<>();

    static {
        // Registration fills a HashMap, so a name registered twice keeps only its last key; names
        // absent here, such as groupLeft, relLeft, pibName or pibFlags, still reach values and are
        // read by complete.
        register("rotation", 4, INT);
        register("fLockRotation", 119, BOOL);
        register("fLockAspectRatio", 120, BOOL);
        register("fLockPosition", 121, BOOL);
        register("fLockAgainstSelect", 122, BOOL);
        register("fLockCropping", 123, BOOL);
        register("fLockVerticies", 124, BOOL);
        register("fLockText", 125, BOOL);
        register("fLockAdjustHandles", 126, BOOL);
        register("fLockAgainstGrouping", 127, BOOL);
        register("lTxid", 128, INT);
        register("dxTextLeft", 129, INT);
        register("dyTextTop", 130, INT);
        register("dxTextRight", 131, INT);
        register("dyTextBottom", 132, INT);
        register("scaleText", 134, INT);
        register("hspNext", 138, INT);
        register("fSelectText", 187, BOOL);
        register("fAutoTextMargin", 188, BOOL);
        register("fRotateText", 189, BOOL);
        register("fFitShapeToText", 190, BOOL);
        register("fFitTextToShape", 191, BOOL);
        register("gtextRTF", 193, BOOL);
        register("gtextSize", 195, INT);
        register("gtextSpacing", 196, INT);
        register("gtextFont", 197, TEXT);
        register("gtextFReverseRows", 240, BOOL);
        register("fGtext", 241, BOOL);
        register("gtextFVertical", 242, BOOL);
        register("gtextFKern", 243, BOOL);
        register("gtextFTight", 244, BOOL);
        register("gtextFStretch", 245, BOOL);
        register("gtextFShrinkFit", 246, BOOL);
        register("gtextFBestFit", 247, BOOL);
        register("gtextFNormalize", 248, BOOL);
        register("gtextFDxMeasure", 249, BOOL);
        register("gtextFBold", 250, BOOL);
        register("gtextFItalic", 251, BOOL);
        register("gtextFUnderline", 252, BOOL);
        register("gtextFShadow", 253, BOOL);
        register("gtextFSmallcaps", 254, BOOL);
        register("gtextFStrikethrough", 255, BOOL);
        register("cropFromTop", 256, INT);
        register("cropFromBottom", 257, INT);
        register("cropFromLeft", 258, INT);
        register("cropFromRight", 259, INT);
        register("pictureContrast", 264, INT);
        register("pictureBrightness", 265, INT);
        register("pictureGamma", 266, INT);
        register("pictureId", 267, INT);
        register("pictureGray", 317, BOOL);
        register("pictureBiLevel", 318, BOOL);
        register("pictureActive", 319, BOOL);
        register("adjustValue", 327, INT);
        register("adjust2Value", 328, INT);
        register("adjust3Value", 329, INT);
        register("adjust4Value", 330, INT);
        register("adjust5Value", 331, INT);
        register("adjust6Value", 332, INT);
        register("adjust7Value", 333, INT);
        register("adjust8Value", 334, INT);
        register("adjust9Value", 335, INT);
        register("adjust10Value", 336, INT);
        register("xLimo", 339, INT);
        register("yLimo", 340, INT);
        register("fShadowOK", 378, BOOL);
        register("f3DOK", 379, BOOL);
        register("fLineOK", 380, BOOL);
        register("fGtextOK", 381, BOOL);
        register("fFillShadeShapeOK", 382, BOOL);
        register("fFillOK", 383, BOOL);
        register("fillOpacity", 386, INT);
        register("fillBackOpacity", 388, INT);
        register("fillCrMod", 389, INT);
        register("fillBlipName", 391, TEXT);
        register("fillAngle", 395, INT);
        register("fillFocus", 396, INT);
        register("fillToLeft", 397, INT);
        register("fillToTop", 398, INT);
        register("fillToRight", 399, INT);
        register("fillToBottom", 400, INT);
        register("fillOriginX", 408, INT);
        register("fillOriginY", 409, INT);
        register("fillShapeOriginX", 410, INT);
        register("fillShapeOriginY", 411, INT);
        register("fRecolorFillAsPicture", 441, BOOL);
        register("fUseShapeAnchor", 442, BOOL);
        register("fHitTestFill", 444, BOOL);
        register("fillShape", 445, BOOL);
        register("fillUseRect", 446, BOOL);
        register("fNoFillHitTest", 447, BOOL);
        register("lineOpacity", 449, INT);
        register("lineFillBlipName", 454, TEXT);
        register("lineFillWidth", 456, INT);
        register("lineFillHeight", 457, INT);
        register("lineWidth", 459, INT);
        register("lineMiterLimit", 460, INT);
        register("fArrowheadsOK", 507, BOOL);
        register("fLine", 508, BOOL);
        register("fHitTestLine", 509, BOOL);
        register("fNoLineDrawDash", 511, BOOL);
        register("shadowCrMod", 515, INT);
        register("shadowOpacity", 516, INT);
        register("shadowOffsetX", 517, INT);
        register("shadowOffsetY", 518, INT);
        register("shadowSecondOffsetX", 519, INT);
        register("shadowSecondOffsetY", 520, INT);
        register("shadowScaleXToX", 521, INT);
        register("shadowScaleYToX", 522, INT);
        register("shadowScaleXToY", 523, INT);
        register("shadowScaleYToY", 524, INT);
        register("shadowPerspectiveX", 525, INT);
        register("shadowPerspectiveY", 526, INT);
        register("shadowWeight", 527, INT);
        register("shadowOriginX", 528, INT);
        register("shadowOriginY", 529, INT);
        register("fShadow", 574, BOOL);
        register("fShadowObscured", 575, BOOL);
        register("perspectiveOffsetX", 577, INT);
        register("perspectiveOffsetY", 578, INT);
        register("perspectiveScaleXToX", 579, INT);
        register("perspectiveScaleYToX", 580, INT);
        register("perspectiveScaleXToY", 581, INT);
        register("perspectiveScaleYToY", 582, INT);
        register("perspectivePerspectiveX", 583, INT);
        register("perspectivePerspectiveY", 584, INT);
        register("perspectiveWeight", 585, INT);
        register("perspectiveOriginX", 586, INT);
        register("perspectiveOriginY", 587, INT);
        register("fPerspective", 639, BOOL);
        register("c3DSpecularAmt", 640, INT);
        register("c3DDiffuseAmt", 641, INT);
        register("c3DShininess", 642, INT);
        register("c3DEdgeThickness", 643, INT);
        register("c3DExtrudeForward", 644, INT);
        register("c3DExtrudeBackward", 645, INT);
        register("c3DCrMod", 648, INT);
        register("f3D", 700, BOOL);
        register("fc3DMetallic", 701, BOOL);
        register("fc3DUseExtrusionColor", 702, BOOL);
        register("fc3DLightFace", 703, BOOL);
        register("c3DYRotationAngle", 704, INT);
        register("c3DXRotationAngle", 705, INT);
        register("c3DRotationAxisX", 706, INT);
        register("c3DRotationAxisY", 707, INT);
        register("c3DRotationAxisZ", 708, INT);
        register("c3DRotationAngle", 709, INT);
        register("c3DRotationCenterX", 710, INT);
        register("c3DRotationCenterY", 711, INT);
        register("c3DRotationCenterZ", 712, INT);
        register("c3DTolerance", 714, INT);
        register("c3DXViewpoint", 715, INT);
        register("c3DYViewpoint", 716, INT);
        register("c3DZViewpoint", 717, INT);
        register("c3DOriginX", 718, INT);
        register("c3DOriginY", 719, INT);
        register("c3DSkewAngle", 720, INT);
        register("c3DSkewAmount", 721, INT);
        register("c3DAmbientIntensity", 722, INT);
        register("c3DKeyX", 723, INT);
        register("c3DKeyY", 724, INT);
        register("c3DKeyZ", 725, INT);
        register("c3DKeyIntensity", 726, INT);
        register("c3DFillX", 727, INT);
        register("c3DFillY", 728, INT);
        register("c3DFillZ", 729, INT);
        register("c3DFillIntensity", 730, INT);
        register("fc3DConstrainRotation", 763, BOOL);
        register("fC3DRotationCenterAuto", 764, BOOL);
        register("fc3DParallel", 765, BOOL);
        register("fc3DKeyHarsh", 766, BOOL);
        register("fc3DFillHarsh", 767, BOOL);
        register("fOleIcon", 826, BOOL);
        register("fPreferRelativeResize", 827, BOOL);
        register("fLockShapeType", 828, BOOL);
        register("fDeleteAttachedObject", 830, BOOL);
        register("dxyCalloutGap", 833, INT);
        register("dxyCalloutDropSpecified", 836, INT);
        register("dxyCalloutLengthSpecified", 837, INT);
        register("fCallout", 889, BOOL);
        register("fCalloutAccentBar", 890, BOOL);
        register("fCalloutTextBorder", 891, BOOL);
        register("fCalloutMinusX", 892, BOOL);
        register("fCalloutMinusY", 893, BOOL);
        register("fCalloutDropAuto", 894, BOOL);
        register("fCalloutLengthSpecified", 895, BOOL);
        register("wzName", 896, TEXT);
        register("wzTooltip", 909, TEXT);
        register("wzScript", 910, TEXT);
        register("pctHR", 915, INT);
        register("wzScriptExtAttr", 919, TEXT);
        register("scriptLang", 920, INT);
        register("wzScriptLangAttr", 922, TEXT);
        register("fIsBullet", 945, BOOL);
        register("fStandardHR", 946, BOOL);
        register("fNoshadeHR", 947, BOOL);
        register("fScriptAnchor", 952, BOOL);
        register("fEditedWrap", 953, BOOL);
        register("fOnDblClickNotify", 955, BOOL);
        register("fIsButton", 956, BOOL);
        register("fOneD", 957, BOOL);
        register("fHidden", 958, BOOL);
        register("fPrint", 959, BOOL);
        register("dgmtStyle", 1281, INT);
        register("dgmScaleX", 1285, INT);
        register("dgmScaleY", 1286, INT);
        register("dgmDefaultFontSize", 1287, INT);
        register("fDoFormat", 1340, BOOL);
        register("fReverse", 1341, BOOL);
        register("fDoLayout", 1342, BOOL);
        register("wzSigSetupId", 1921, TEXT);
        register("wzSigSetupProvId", 1922, TEXT);
        register("wzSigSetupSuggSigner", 1923, TEXT);
        register("wzSigSetupSuggSigner2", 1924, TEXT);
        register("wzSigSetupSuggSignerEmail", 1925, TEXT);
        register("wzSigSetupSignInst", 1926, TEXT);
        register("wzSigSetupAddlXml", 1927, TEXT);
        register("wzSigSetupProvUrl", 1928, TEXT);
        register("fSigSetupShowSignDate", 1980, BOOL);
        register("fSigSetupAllowComments", 1981, BOOL);
        register("fSigSetupSignInstSet", 1982, BOOL);
        register("fIsSignatureLine", 1983, BOOL);
        register("pctHoriz", 1984, INT);
        register("pctVert", 1985, INT);
        register("pctHorizPos", 1986, INT);
        register("pctVertPos", 1987, INT);
    }

    /**
     * Put replaces any earlier entry for the same name, so the later registration wins.
     */
    public static void register(String name, int key, int kind) {
        PROPERTIES.put(name, new int[] { key, kind });
    }

    public DrawingElement shape;
    /**
     * Name of the property being read; it is null until its name group ends and is reset whenever
     * a new property group opens.
     */
    public String propertyName;
    /**
     * Appended token by token, so a value split over several text tokens joins into one string; it
     * is cleared when a value group opens, so only the last value group of a property is kept.
     */
    public StringBuilder propertyValue = new StringBuilder();
    /**
     * Every name and value read, as text; a name that appears twice keeps its later value, both
     * here and in the attribute it sets.
     */
    public HashMap<String, String> values = new HashMap<>();
    /**
     * Results of complete; all stay zero until complete has run.
     */
    public int originX, originY, extentWidth, extentHeight;
    public int left, right, top, bottom;
    public String valueText;
    public boolean alternate;

    public ShapeInstructionHandler(ParagraphLog owner, DrawingElement shape) {
        super(owner);
        this.shape = shape;
    }

    @Override
    public final CommandProcessor resolveChild(TypedValue2 destination) {
        // Returning this for name and value groups keeps their text flowing into the same fields,
        // instead of into a separate processor that would lose it.
        switch (destination.getType()) {
            case 93:
            case 94:
                return this;
            // The choice rests on propertyName, so it only works when the name group has already
            // closed before the picture inside the value group starts.
            case 103:
                // A picture inside a value: the shape's own picture (pib) loads into the shape;
                // a fill or line-fill picture is stored under its attribute.
                if (!(shape instanceof DrawingShape)) {
                    // A shape that is not a DrawingShape cannot take a picture, so the picture is
                    // handled like any unknown destination type.
                    return null;
                }
                if ("fillBlip".equals(propertyName)) {
                    return new PictureDestination(owner, (DrawingShape) shape, 4110);
                }
                if ("lineFillBlip".equals(propertyName)) {
                    return new PictureDestination(owner, (DrawingShape) shape, 4111);
                }
                // Any other property name, the shape's own picture included, loads into the shape
                // itself.
                return new PictureDestination(owner, (DrawingShape) shape);
            default:
                return null;
        }
    }

    @Override
    public final void prepare(ByteTokenScanner token) {
        // Clearing the name when a property group opens stops finish from applying the previous
        // property's name again if the new group never supplies a name of its own.
        switch (getCurrentType().getType()) {
            case 92:
                propertyName = null;
                propertyValue.setLength(0);
                break;
            case 94:
                propertyValue.setLength(0);
                break;
            default:
                break;
        }
    }

    @Override
    public final void afterItem(ByteTokenScanner token) {
        switch (getCurrentType().getType()) {
            case 93:
                // The name is trimmed, so spaces around it still match the table; the value is
                // appended untrimmed and trimmed only by parseNumber, so text values keep their
                // spaces.
                propertyName = token.getBuffer().trim();
                break;
            case 94:
                propertyValue.append(token.getBuffer());
                break;
            default:
                break;
        }
    }

    @Override
    public final void finish() {
        // The property is applied when its \sp group closes, name and value both read.
        if (getCurrentType().getType() == 92 && propertyName != null) {
            applyProperty(propertyName, propertyValue.toString());
        }
    }

    /**
     * The text is recorded before the lookup, so complete can read names that map to no attribute;
     * an unregistered name stops here and sets nothing on the shape.
     */
    public final void applyProperty(String name, String value) {
        values.put(name, value);
        int[] entry = PROPERTIES.get(name);
        if (entry == null) {
            return;
        }
        switch (entry[1]) {
            case INT: {
                // A value that holds no number leaves the attribute as it was, since
                // Integer.MIN_VALUE is the no-number sentinel and is never stored.
                int number = parseNumber(value);
                if (number != Integer.MIN_VALUE) {
                    shape.getAttributes().setLocal(entry[0], number);
                }
                break;
            }
            case BOOL:
                // Only a positive number counts as true: "1" gives true, while "0", "-1" and text
                // with no number all give false, so an unreadable flag value is stored as false
                // rather than skipped as an unreadable int is.
                shape.getAttributes().setLocal(entry[0], parseNumber(value) > 0);
                break;
            default:
                // Text properties such as wzName or gtextFont are stored exactly as read, spaces
                // included.
                shape.getAttributes().setLocal(entry[0], value);
                break;
        }
    }

    /** A signed decimal number, or Integer.MIN_VALUE when the text holds none. */
    public static int parseNumber(String value) {
        // Null is read as empty text, so intValue can pass the lookup of a property that was never
        // read.
        String text = value == null ? "" : value.trim();
        // The sign is removed before parsing and applied afterwards: "-42" parses "42" and returns
        // -42, and " 7 " trims to "7" and returns 7.
        boolean negative = text.startsWith("-");
        int number = StyleUtils.parseIntOrMin(negative ? text.substring(1) : text);
        // The sentinel is returned as it is, so callers see no number instead of a negated value.
        if (number == Integer.MIN_VALUE) {
            return number;
        }
        return negative ? -number : number;
    }

    /**
     * The default stands in both for a property that was never read and for one whose text holds
     * no number.
     */
    public final int intValue(String name, int defaultValue) {
        int number = parseNumber(values.get(name));
        return number == Integer.MIN_VALUE ? defaultValue : number;
    }

    /**
     * Works out the bounds and the picture name from the properties read: the group's coordinate
     * space from groupLeft..groupBottom (the writer's packed extent pair), a child's box from
     * relLeft..relBottom. The picture name
     * (pibName) is a linked file when pibFlags has the link-to-file bit (8), as the writer's 10
     * and 14 do.
     */
    public final void complete() throws Exception {
        // Without group bounds the shape keeps the coordinate space it has.
        long origin = shape.getExtentValue();
        // The packed extent holds the width in its low 32 bits and the height in its high 32 bits.
        long extent = shape.getPackedExtent();
        originX = intValue("groupLeft", (int) origin);
        originY = intValue("groupTop", (int) (origin >> 32));
        // groupRight and groupBottom are coordinates, not sizes, so the size is end minus start;
        // the default end is the start plus the current size, keeping that size when the end is
        // missing. Example: groupLeft 100 and groupRight 1100 give width 1000, while groupLeft 100
        // alone with a current width of 500 defaults the end to 600 and keeps width 500.
        extentWidth = intValue("groupRight", originX + (int) extent) - originX;
        extentHeight = intValue("groupBottom", originY + (int) (extent >>> 32)) - originY;
        left = intValue("relLeft", 0);
        top = intValue("relTop", 0);
        // A missing right or bottom edge defaults to the left or top edge, giving a box of zero
        // width or height rather than one that reaches back to zero.
        right = intValue("relRight", left);
        bottom = intValue("relBottom", top);
        valueText = values.get("pibName");
        // Only the link-to-file bit is tested: pibFlags 10 gives 10 & 8 = 8, so alternate is true,
        // while pibFlags 2 gives 0, so it is false.
        alternate = (intValue("pibFlags", 0) & 8) != 0;
    }

    public final int getOriginX() {
        return originX;
    }

    public final int getOriginY() {
        return originY;
    }

    public final int getExtentWidth() {
        return extentWidth;
    }

    public final int getExtentHeight() {
        return extentHeight;
    }

    public final int getLeft() {
        return left;
    }

    public final int getRight() {
        return right;
    }

    public final int getTop() {
        return top;
    }

    public final int getBottom() {
        return bottom;
    }

    /**
     * The raw pibName text, or null when no pibName property was read.
     */
    public final String getValueText() {
        return valueText;
    }

    /**
     * True when the picture named by getValueText is a linked file rather than one stored in the
     * document.
     */
    public final boolean isAlternate() {
        return alternate;
    }
}

/*
 * Converts a drawing element's attribute table into a GraphicProperties style and writes it out as
 * an ODF style:graphic-properties element. applyAttributes builds a fresh shapeStyle and walks
 * every attribute that has a non-null value, mapping known codes to style fields and counting each
 * mapped one as a property. It then fills in defaults and derived values: white fill colors,
 * positions, wrap mode, marker widths, a clip rectangle, and the dash and gradient styles it
 * registers with the document writer. Finally it calls writeGraphicProperties, which calls
 * writeSideProperties once per side. Every writing method reads the shared shapeStyle, so
 * applyAttributes or setStyle must run before any of them.
 */
package app.layout;

import app.core.CharUtil;
import app.core.Color2;
import app.core.ComponentLocator;
import app.core.MathUtil;
import app.core.StringUtils;
import app.core.Text2;

/**
 * Turns a shape's attribute list into a GraphicProperties style and writes it as a
 * graphic-properties element. shapeStyle is replaced on every applyAttributes call.
 */
public final class FrameWriter {
    /**
     * Read by every writing method and helper here. It is null until applyAttributes or setStyle
     * runs, so calling writeGraphicProperties first throws a NullPointerException on the
     * property-count check.
     */
    public GraphicProperties shapeStyle;
    /**
     * Supplies the XML writer, length, EMU and twips formatting, the automatic and list style
     * collections, and the image and tab counters that applyAttributes advances.
     */
    public OdfDocumentWriter documentWriter;

    public FrameWriter(OdfDocumentWriter documentWriter) {
        this.documentWriter = documentWriter;
    }

    /**
     * Swaps one exact color string for one of two fixed colors, picked by the mirrored flag, and
     * returns every other input unchanged. A null color also passes through, because the
     * comparison is made on the constant. applyAttributes runs it on both gradient ends as its
     * last gradient step.
     */
    public static String adjustColor(String color, boolean mirrored) {
        if ("#eff00266".equals(color)) {
            if (mirrored) {
                return "#ff9999";
            } else {
                return "#fbd8bb";
            }
        } else {
            return color;
        }
    }

    /**
     * Order matters here. The defaults set before the loop (run-through, wrap option, fill off,
     * stroke none or solid) can be overridden by attributes. The steps after the loop depend on
     * what the loop left: missing colors and positions, marker widths, dash and gradient
     * registration. The attribute table's own order also decides some results, for example when
     * codes 385 and 443 both touch the fill flag.
     */
    public final void applyAttributes(DrawingElement shape) throws Exception {
        // A new object on each call, so no value from a previous shape carries over. The gradient
        // builder used below is taken from this object.
        this.shapeStyle = new GraphicProperties();
        // Codes 954 may later replace this with "background". Because it is non-null,
        // writeSideProperties takes its border branch for styles built here.
        shapeStyle.setRunThrough("foreground");
        // Wrapping is turned on for shapes with a matching child or a border, except when
        // isSpecialMinus1 holds. Code 133 can still change it later.
        if (shape.hasMatchingChild() || shape.hasBorder()) {
            if (!shape.isSpecialMinus1()) {
                shapeStyle.setWrapOption("wrap");
            }
        }
        // Starts the fill as disabled. Code 385 (which enables it) or code 443 (which sets it
        // directly) can turn it back on.
        if (shape.isEmptyKind()) {
            shapeStyle.setFillEnabled(false);
        }
        StyleDefaults attributes = shape.getAttributes();
        // frameModel may be null; the next line checks for that before it uses the object.
        DrawingShape frameModel = ComponentLocator.supportsFormatting(shape, DrawingShape.class);
        // True only for a DrawingShape that has text body content and is not text-flowing. In
        // every other case the stroke starts as "none".
        boolean textFlowEnabled = (frameModel != null) && frameModel.hasTextBodyContent() && !frameModel.isTextFlowing();
        if (!textFlowEnabled) {
            shapeStyle.setStrokeStyle("none");
        }
        // isBlank short-circuits, so the default for code 508 is read only for blank shapes. That
        // default must be a Boolean, because a null would throw when it is unboxed.
        if (shape.isBlank() && (Boolean)(attributes.getOrDefault(508))) {
            shapeStyle.setStrokeStyle("solid");
        }
        // Walks the table by index from 0 to getCount()-1. Entries with a null value are skipped
        // completely and never counted.
        for (int i = 0; i < attributes.getCount(); i++) {
            Object value = attributes.getValue(i);
            if (value != null) {
                int attrCode = attributes.keyAt(i);
                // set when the attribute was written as a graphic property
                boolean modified = false;
                // Read again from the shape for each attribute. Only the marker cases, 464 and
                // 465, use it.
                StyleDefaults inputAttributes = shape.getAttributes();
                // Cases 384 to 398 and case 407 write gradient data into this builder. After the
                // loop it is named and registered only if the fill type ends up as "gradient".
                StyleBuilder gradient = shapeStyle.getGradientStyle();
                // When hasAttr reports true for this code and value pair, the attribute counts as
                // a property and the switch is skipped.
                if (shapeStyle.hasAttr(attrCode, value)) {
                    modified = true;
                } else {
                    switch (attrCode) {
                        // Padding codes 129 to 132 count as a property even when the value is 0.
                        // For example, a value of 0 sets no padding but still adds 1 to the
                        // property count.
                        case 129: {
                            Integer margin = (Integer) value;
                            if (margin != 0) {
                                shapeStyle.setTopPadding(margin);
                            }
                            modified = true;
                            break;
                        }
                        case 130: {
                            Integer margin = (Integer) value;
                            if (margin != 0) {
                                shapeStyle.setBottomPadding(margin);
                            }
                            modified = true;
                            break;
                        }
                        case 131: {
                            Integer margin = (Integer) value;
                            if (margin != 0) {
                                shapeStyle.setLeftPadding(margin);
                            }
                            modified = true;
                            break;
                        }
                        case 132: {
                            Integer margin = (Integer) value;
                            if (margin != 0) {
                                shapeStyle.setRightPadding(margin);
                            }
                            modified = true;
                            break;
                        }
                        case 133: {
                            // A flag of 2 gives "no-wrap" and 0 gives "wrap". Any other value
                            // keeps the wrap option set before the loop, but is still counted.
                            int wrapFlag = (Integer) value;
                            if (wrapFlag == 2) {
                                shapeStyle.setWrapOption("no-wrap");
                            }
                            if (wrapFlag == 0) {
                                shapeStyle.setWrapOption("wrap");
                            }
                            modified = true;
                            break;
                        }
                        case 190:
                            shapeStyle.setAutoGrowHeight((Boolean) value);
                            modified = true;
                            break;
                        case 256: {
                            int topBorder = (Integer) value;
                            // Crop values are divided by 65536.0, so 32768 becomes 0.5. These
                            // fractions are later multiplied by the page height or width to build
                            // the clip rectangle.
                            shapeStyle.setCropTop(topBorder / 65536.0);
                            modified = true;
                            break;
                        }
                        case 257: {
                            int bottomBorder = (Integer) value;
                            shapeStyle.setCropBottom(bottomBorder / 65536.0);
                            modified = true;
                            break;
                        }
                        case 258: {
                            int leftBorder = (Integer) value;
                            shapeStyle.setCropLeft(leftBorder / 65536.0);
                            modified = true;
                            break;
                        }
                        case 259: {
                            int rightBorder = (Integer) value;
                            shapeStyle.setCropRight(rightBorder / 65536.0);
                            modified = true;
                            break;
                        }
                        case 264:
                            shapeStyle.setContrast(BorderMerger.toRotationPercent((Integer) value));
                            modified = true;
                            break;
                        case 265:
                            shapeStyle.setLuminance(BorderMerger.toPercentDoubled((Integer) value));
                            modified = true;
                            break;
                        case 317:
                            // Codes 317 and 318 go through applyEffect. When the flag is false,
                            // that method subtracts one, which cancels the increment below, so the
                            // count stays where it was.
                            applyEffect(value, "greyscale");
                            modified = true;
                            break;
                        case 318:
                            applyEffect(value, "mono");
                            modified = true;
                            break;
                        case 384: {
                            int shapeType = (Integer) value;
                            // In export mode 0, shape type 3 leaves the fill type unchanged. Every
                            // other combination sets it. The gradient shape is set in all cases.
                            if (this.documentWriter.getExportMode() != 0 || shapeType != 3) {
                                shapeStyle.setFillType(ShapeNames.fillTypeName(shapeType));
                            }
                            gradient.setStyle(ShapeNames.gradientShape(shapeType));
                            modified = true;
                            break;
                        }
                        case 385: {
                            Color2 gradientColor = (Color2) value;
                            // The same CSS color string becomes the background, the fill and the
                            // gradient start, and the fill is enabled. A code 443 entry that comes
                            // later in the table can still disable the fill again.
                            shapeStyle.setBackgroundColor(BorderMerger.toColorCss(gradientColor));
                            shapeStyle.setFillColor(shapeStyle.getBackgroundColor());
                            gradient.setStartColor(shapeStyle.getBackgroundColor());
                            shapeStyle.setFillEnabled(true);
                            modified = true;
                            break;
                        }
                        case 386: {
                            Integer startOpacity = (Integer) value;
                            // Opacity and background transparency both come from one value. The
                            // gradient start intensity copies the opacity string, so both stay in
                            // step.
                            shapeStyle.setOpacity(BorderMerger.toPercentValue(startOpacity));
                            shapeStyle.setBackgroundTransparency(BorderMerger.toPercentComplement(startOpacity));
                            gradient.setStartIntensity(shapeStyle.getOpacity());
                            modified = true;
                            break;
                        }
                        case 387: {
                            Color2 gradientEndColor = (Color2) value;
                            gradient.setEndColor(BorderMerger.toColorCss(gradientEndColor));
                            modified = true;
                            break;
                        }
                        case 388: {
                            gradient.setEndIntensity(BorderMerger.toPercentValue((Integer) value));
                            modified = true;
                            break;
                        }
                        case 395: {
                            // The raw offset is kept as well as the angle derived from it. The
                            // linear swap test after the loop uses the offset: a negative offset
                            // together with an explicit angle prevents the swap.
                            shapeStyle.setGradientOffset((Integer) value);
                            gradient.setAngle(BorderMerger.toRotationAngle(shapeStyle.getGradientOffset()));
                            modified = true;
                            break;
                        }
                        case 396: {
                            // The flag records that an angle was given explicitly, which the
                            // linear swap test after the loop checks.
                            shapeStyle.setGradientAngle((Integer) value);
                            shapeStyle.setGradientAngleSet(true);
                            modified = true;
                            break;
                        }
                        case 397: {
                            gradient.setCx(BorderMerger.toPercentFromFixed((Integer) value));
                            modified = true;
                            break;
                        }
                        case 398: {
                            gradient.setCy(BorderMerger.toPercentFromFixed((Integer) value));
                            modified = true;
                            break;
                        }
                        case 407: {
                            ColorOpacity[] points = (ColorOpacity[]) value;
                            // The first two color points become the gradient ends only when the
                            // shape has no border and there are more than two points. This case is
                            // reported like an unsupported code and is not counted as a property.
                            if (!shape.hasBorder() && points.length > 2) {
                                gradient.setStartColor(BorderMerger.toColorCss(points[0].fillColor));
                                gradient.setEndColor(BorderMerger.toColorCss(points[1].fillColor));
                            }
                            this.documentWriter.warnUnsupportedModifier(attrCode, "shape", true, false);
                            break;
                        }
                        case 412:
                            // The mirrored flag is true only for this one exact value and false
                            // for every other value. It later decides which replacement
                            // adjustColor returns.
                            shapeStyle.setMirrored(((Integer) value).intValue() == 1073741835);
                            modified = true;
                            break;
                        case 443:
                            shapeStyle.setFillEnabled((Boolean) value);
                            modified = true;
                            break;
                        case 448: {
                            Color2 lineColor = (Color2) value;
                            // Transparent colors and NONE are replaced by Color2.DEFAULT before
                            // conversion. Setting a stroke color here makes hasBorderColor true
                            // for the border step.
                            if (lineColor.isTransparent() || Color2.sameColor(lineColor, Color2.NONE)) {
                                lineColor = Color2.DEFAULT;
                            }
                            shapeStyle.setStrokeColor(BorderMerger.toColorCss(lineColor));
                            modified = true;
                            break;
                        }
                        case 449:
                            shapeStyle.setStrokeOpacity(BorderMerger.toPercentValue((Integer) value));
                            modified = true;
                            break;
                        case 459:
                            // The width is stored as formatted EMU text. hasStrokeOverride
                            // compares it with the writer's zero-length string.
                            shapeStyle.setStrokeWidth(this.documentWriter.formatEmu((Integer) value));
                            modified = true;
                            break;
                        case 462: {
                            DocumentMetadata listStyle = null;
                            int lineStyleId = (Integer) value;
                            // An id of 0 leaves the stroke style alone and clears the line style.
                            // A non-zero id names the dash style by the next automatic style index
                            // when the format is visible. Otherwise it uses the image index and
                            // advances it, so each hidden-format shape uses up one image index.
                            if (lineStyleId != 0) {
                                int autoIndex;
                                if (OdfDocumentWriter.isFormatVisible(shape)) {
                                    autoIndex = this.documentWriter.getAutomaticStyles().getNextIndex();
                                } else {
                                    autoIndex = this.documentWriter.getImageIndex();
                                    this.documentWriter.setImageIndex(this.documentWriter.getImageIndex() + 1);
                                }
                                listStyle = ShapeNames.lineStyleFor(shape, autoIndex);
                                shapeStyle.setDashName(listStyle.getFirstValue());
                                shapeStyle.setStrokeStyle("dash");
                            }
                            shapeStyle.setListStyle(listStyle);
                            modified = true;
                            break;
                        }
                        case 464: {
                            // registerFontDeclaration returns the marker name; its boolean
                            // argument selects start (true) or end (false). After the loop, a
                            // marker name with text triggers getArrowSize.
                            shapeStyle.setMarkerStart(this.documentWriter.registerFontDeclaration(inputAttributes, (Integer) value, true));
                            modified = true;
                            break;
                        }
                        case 465: {
                            shapeStyle.setMarkerEnd(this.documentWriter.registerFontDeclaration(inputAttributes, (Integer) value, false));
                            modified = true;
                            break;
                        }
                        case 466: {
                            // The indices from codes 466 and 468 are stored only for getArrowSize.
                            // There, 2, 1 and any other index pick the large, middle and small
                            // size pair.
                            shapeStyle.setMarkerStartIndex((Integer) value);
                            modified = true;
                            break;
                        }
                        case 468: {
                            shapeStyle.setMarkerEndIndex((Integer) value);
                            modified = true;
                            break;
                        }
                        case 471: {
                            // The cap code is read again with getLocal(471) instead of from the
                            // loop value. A code of 0 gives "round" and anything else gives
                            // "rect". After the loop the cap style is copied into the dash style's
                            // description.
                            int capCode = (Integer) shape.getAttributes().getLocal(471);
                            boolean round = capCode == 0;
                            shapeStyle.setCapStyle(round ? "round" : "rect");
                            modified = true;
                            break;
                        }
                        case 508:
                            // If code 462 already chose "dash", that style is kept and the count
                            // is decremented, so this entry adds nothing overall. If 508 comes
                            // before 462 in the table, 462 later overwrites the style with "dash".
                            if (!"dash".equals(shapeStyle.getStrokeStyle())) {
                                shapeStyle.setStrokeStyle(((Boolean) value) ? "solid" : "none");
                            } else {
                                shapeStyle.setPropertyCount(shapeStyle.getPropertyCount() - 1);
                            }
                            modified = true;
                            break;
                        case 513:
                            shapeStyle.setShadowColor(BorderMerger.toColorCss((Color2) value));
                            modified = true;
                            break;
                        case 516: {
                            int shadowOpacity = (Integer) value;
                            shapeStyle.setShadowOpacity(BorderMerger.toPercentValue(shadowOpacity));
                            modified = true;
                            break;
                        }
                        case 517: {
                            shapeStyle.setShadowOffsetX(this.documentWriter.formatEmu((Integer) value));
                            modified = true;
                            break;
                        }
                        case 518: {
                            shapeStyle.setShadowOffsetY(this.documentWriter.formatEmu((Integer) value));
                            modified = true;
                            break;
                        }
                        case 574: {
                            boolean shadowOn = (Boolean) value;
                            shapeStyle.setShadow(shadowOn ? "visible" : "hidden");
                            modified = true;
                            break;
                        }
                        case 647: {
                            Color2 fillColor2 = (Color2) value;
                            shapeStyle.setSecondaryFillColor(BorderMerger.toColorCss(fillColor2));
                            modified = true;
                            break;
                        }
                        case 900: {
                            // Unlike the padding codes 129 to 132, the margin codes 900 to 903
                            // count as a property only when the value is non-zero.
                            Integer margin = (Integer) value;
                            if (margin != 0) {
                                shapeStyle.setLeftMargin(margin);
                                modified = true;
                            }
                            break;
                        }
                        case 901: {
                            Integer margin = (Integer) value;
                            if (margin != 0) {
                                shapeStyle.setTopMargin(margin);
                                modified = true;
                            }
                            break;
                        }
                        case 902: {
                            Integer margin = (Integer) value;
                            if (margin != 0) {
                                shapeStyle.setRightMargin(margin);
                                modified = true;
                            }
                            break;
                        }
                        case 903: {
                            Integer margin = (Integer) value;
                            if (margin != 0) {
                                shapeStyle.setBottomMargin(margin);
                                modified = true;
                            }
                            break;
                        }
                        case 911:
                            // Position names come from ShapeNames lookups. If no horizontal
                            // position is set, it defaults to "from-left" after the loop.
                            shapeStyle.setHorizontalPos(ShapeNames.frameAnchorName((Integer) value));
                            modified = true;
                            break;
                        case 912:
                            shapeStyle.setHorizontalRel(ShapeNames.fieldTypeName((Integer) value));
                            modified = true;
                            break;
                        case 913: {
                            int positionType = (Integer) value;
                            shapeStyle.setVerticalPos(ShapeNames.verticalAlignmentName(positionType));
                            modified = true;
                            break;
                        }
                        case 914: {
                            String range = ShapeNames.rangeName((Integer) value);
                            shapeStyle.setVerticalRel(range);
                            modified = true;
                            break;
                        }
                        case 954:
                            shapeStyle.setRunThrough(((Boolean) value) ? "background" : "foreground");
                            modified = true;
                            break;
                        case 4097: {
                            // Range start and end are passed to wrapThroughName after the loop to
                            // choose the wrap mode.
                            Integer rangeStart = (Integer) value;
                            shapeStyle.setRangeStart(rangeStart);
                            modified = true;
                            break;
                        }
                        case 4098: {
                            Integer rangeEnd = (Integer) value;
                            shapeStyle.setRangeEnd(rangeEnd);
                            modified = true;
                            break;
                        }
                        // attributes that have no graphic property
                        case 118: case 119: case 120: case 121: case 122: case 123: case 124:
                        case 125: case 126: case 127: case 128: case 134: case 135:
                        case 137: case 138: case 139: case 140: case 141: case 142:
                        case 187: case 188: case 189: case 191:
                        case 193: case 194: case 195: case 196: case 197: case 198:
                        case 240: case 242: case 243: case 244: case 245: case 246: case 247:
                        case 248: case 249: case 250: case 251: case 252: case 253: case 254:
                        case 255: case 260: case 261:
                        case 263: case 266: case 267: case 268: case 269: case 270:
                        case 277: case 279:
                        case 282: case 283: case 284: case 285: case 286: case 287:
                        case 313: case 316: case 319:
                        case 339: case 340: case 378: case 379:
                        case 381: case 382: case 383: case 389: case 391: case 392: case 394:
                        case 400: case 401: case 402: case 403: case 404: case 405: case 406:
                        case 408: case 409: case 410: case 411:
                        case 414: case 415: case 416: case 417: case 418: case 419: case 420:
                        case 421: case 422: case 423: case 441:
                        case 444: case 445: case 446: case 447: case 450: case 451: case 452:
                        case 454: case 455: case 456: case 457: case 458: case 460: case 461:
                        case 463: case 470:
                        case 473: case 474: case 475: case 476: case 477: case 478: case 479:
                        case 480: case 481: case 482:
                        case 503: case 504: case 505: case 506: case 507:
                        case 509: case 510: case 511: case 512: case 514: case 515:
                        case 519: case 520: case 521: case 522: case 523: case 524: case 525:
                        case 526: case 527: case 528: case 529: case 530: case 531: case 532:
                        case 533: case 534: case 535: case 536: case 537: case 538: case 539:
                        case 575: case 576: case 577: case 578: case 579: case 580: case 581:
                        case 582: case 583: case 584: case 585: case 586: case 587:
                        case 639: case 643: case 646:
                        case 648: case 649: case 650: case 651: case 652: case 653:
                        case 663: case 666: case 702:
                        case 706: case 707: case 708: case 709: case 714: case 763:
                        case 772: case 773: case 774: case 777: case 778: case 779: case 780:
                        case 822: case 823: case 824: case 825: case 826: case 827: case 828:
                        case 829: case 830:
                        case 832: case 833: case 834: case 835: case 836: case 837:
                        case 889: case 890: case 891: case 892: case 893: case 894: case 895:
                        case 896: case 899: case 904: case 909:
                        case 915: case 916: case 917: case 918:
                        case 920: case 921: case 922: case 923: case 924: case 925: case 926:
                        case 937: case 938:
                        case 944: case 945: case 946: case 947: case 948: case 949: case 950:
                        case 951: case 953:
                        case 955: case 956: case 957: case 958: case 959:
                        case 1087:
                        case 1280: case 1281: case 1282: case 1283: case 1284: case 1285:
                        case 1286: case 1287: case 1288: case 1289:
                        case 1340: case 1341: case 1342: case 1343:
                        case 1728: case 1729: case 1730:
                        case 1790: case 1791: case 1792: case 1855:
                        case 1921: case 1922: case 1923: case 1924: case 1925: case 1926:
                        case 1927: case 1928:
                        case 1980: case 1981: case 1982: case 1983: case 1984: case 1985:
                        case 1986: case 1987: case 1988: case 1989: case 1990: case 1991:
                        case 4099: case 4103: case 4110: case 4111:
                        case 4115: case 4116: case 4117: case 4118: case 4119:
                        case 4121: case 4122: case 4124: case 4131:
                        case 4140: case 4141: case 4142: case 4143: case 4144: case 4145:
                        case 4146: case 4147: case 4148: case 4149:
                            // These codes have no graphic property: they are reported through
                            // warnUnsupportedModifier and never counted. Codes not listed at all
                            // fall to default and are ignored without any report.
                            this.documentWriter.warnUnsupportedModifier(attrCode, "shape", true, false);
                            break;
                        default:
                            break;
                    }
                }
                // Each mapped attribute adds one. writeGraphicProperties writes nothing when the
                // final count is 0 or below.
                if (modified) {
                    shapeStyle.setPropertyCount(shapeStyle.getPropertyCount() + 1);
                }
            }
        }
        // When the fill is enabled, any fill or background color still without text defaults to
        // white. These defaults do not change the property count.
        if (shapeStyle.isFillEnabled()) {
            if (!StringUtils.hasText(shapeStyle.getFillColor())) {
                shapeStyle.setFillColor("#ffffff");
            }
            if (!StringUtils.hasText(shapeStyle.getBackgroundColor())) {
                shapeStyle.setBackgroundColor("#ffffff");
            }
        }
        // Marker widths are computed only for markers that got a non-empty name from code 464 or
        // 465.
        if (StringUtils.hasText(shapeStyle.getMarkerStart())) {
            shapeStyle.setMarkerStartWidth(this.getArrowSize(attributes, shapeStyle.getMarkerStartIndex(), true));
        }
        if (StringUtils.hasText(shapeStyle.getMarkerEnd())) {
            shapeStyle.setMarkerEndWidth(this.getArrowSize(attributes, shapeStyle.getMarkerEndIndex(), false));
        }
        DocumentMetadata lineStyle = shapeStyle.getListStyle();
        // The dash style is registered only for a visible format, and only when no automatic style
        // with the same first value exists. Shapes that share a dash name therefore register it
        // once.
        if (lineStyle != null && OdfDocumentWriter.isFormatVisible(shape)) {
            lineStyle.setDescription(shapeStyle.getCapStyle());
            if (this.documentWriter.getAutomaticStyles().findStyleIn(lineStyle.getFirstValue(), null, false, false) == null) {
                this.documentWriter.getAutomaticStyles().addStyle(lineStyle, false, false);
            }
        }
        if (shape.isTopLevel() && (shape instanceof DrawingShape) && !(MathUtil.isNonZero(shapeStyle.getCropLeft()) && MathUtil.isNonZero(shapeStyle.getCropRight()) && MathUtil.isNonZero(shapeStyle.getCropTop()) && MathUtil.isNonZero(shapeStyle.getCropBottom()))) {
            DrawingShape frameShape = (DrawingShape) shape;
            // The clip rectangle is built only for text-flowing frames whose text body format is
            // valid.
            if (frameShape.isTextFlowing()) {
                var pageSize = frameShape.getTextBody().getFormat();
                if (pageSize.isValid()) {
                    // The order is top, right, bottom, left. Top and bottom fractions are scaled
                    // by the page height and left and right by the width. For example, a top crop
                    // of 0.5 on a 792-point height gives formatLength(396).
                    shapeStyle.setClipRect(Text2.format("rect({0} {1} {2} {3})", this.documentWriter.formatLength(shapeStyle.getCropTop() * pageSize.getHeightPoints()), this.documentWriter.formatLength(shapeStyle.getCropRight() * pageSize.getWidthPoints()), this.documentWriter.formatLength(shapeStyle.getCropBottom() * pageSize.getHeightPoints()), this.documentWriter.formatLength(shapeStyle.getCropLeft() * pageSize.getWidthPoints())));
                    shapeStyle.setPropertyCount(shapeStyle.getPropertyCount() + 1);
                }
            }
        }
        // An unset vertical position, or a vertical relation of "line", becomes "from-top". Then a
        // "from-top" position with no relation gets "paragraph". Neither default is counted, while
        // the horizontal default below is.
        if (shapeStyle.getVerticalPos() == null || "line".equals(shapeStyle.getVerticalRel())) {
            shapeStyle.setVerticalPos("from-top");
        }
        if ("from-top".equals(shapeStyle.getVerticalPos()) && !StringUtils.hasText(shapeStyle.getVerticalRel())) {
            shapeStyle.setVerticalRel("paragraph");
        }
        if (shapeStyle.getHorizontalPos() == null) {
            shapeStyle.setHorizontalPos("from-left");
            shapeStyle.setPropertyCount(shapeStyle.getPropertyCount() + 1);
        }
        // Recomputed on every call from the range start and end. It is counted only when a name is
        // returned.
        shapeStyle.setWrapMode(ShapeNames.wrapThroughName(shapeStyle.rangeStart, shapeStyle.rangeEnd, shape));
        if (shapeStyle.getWrapMode() != null) {
            shapeStyle.setPropertyCount(shapeStyle.getPropertyCount() + 1);
        }
        // When the flow setting is still null here, it is set to "false" and counted as one more
        // property.
        if (shapeStyle.getFlowWithText() == null) {
            shapeStyle.setFlowWithText("false");
            shapeStyle.setPropertyCount(shapeStyle.getPropertyCount() + 1);
        }
        StyleBuilder gradientStyle = shapeStyle.getGradientStyle();
        if ("gradient".equals(shapeStyle.getFillType())) {
            // The gradient name is "G" followed by letters from the tab count, and the count is
            // advanced afterwards. The name is copied into shapeStyle for draw:fill-gradient-name,
            // and the builder is added to the list styles.
            gradientStyle.setFirstValue(Text2.format("G{0}", CharUtil.toLetters(this.documentWriter.getTabCount())));
            this.documentWriter.setTabCount(this.documentWriter.getTabCount() + 1);
            shapeStyle.setGradientName(gradientStyle.getName());
            this.documentWriter.getListStyles().addStyle(gradientStyle, false, false);
            // First color swap: square gradients with a positive angle, or any style with an angle
            // of exactly -100.
            boolean swapColors = ("square".equals(gradientStyle.getStyle()) && shapeStyle.getGradientAngle() > 0) || shapeStyle.getGradientAngle() == -100;
            if (swapColors) {
                String startColor = gradientStyle.getStartColor();
                gradientStyle.setStartColor(gradientStyle.getEndColor());
                gradientStyle.setEndColor(startColor);
            }
            if ("linear".equals(gradientStyle.getStyle())) {
                // A linear gradient whose angle is not a multiple of 100 becomes axial. For
                // example, an angle of 50 gives axial, and the test below then swaps the colors
                // and intensities if the offset is at least 0. An angle of -100 stays linear and
                // fails the test below, so it is swapped only once.
                if (shapeStyle.getGradientAngle() % 100 != 0) {
                    gradientStyle.setStyle("axial");
                }
                // Swaps when the angle is between 0 and 99 and either the offset is not negative
                // or no explicit angle was given. An angle of 0 with offset -1 and the flag set
                // does not swap.
                swapColors = shapeStyle.getGradientAngle() >= 0 && shapeStyle.getGradientAngle() < 100 && (shapeStyle.getGradientOffset() >= 0 || !shapeStyle.isGradientAngleSet());
                if (swapColors) {
                    String startColor = gradientStyle.getStartColor();
                    gradientStyle.setStartColor(gradientStyle.getEndColor());
                    gradientStyle.setEndColor(startColor);
                    String startOpacity = gradientStyle.getStartIntensity();
                    gradientStyle.setStartIntensity(gradientStyle.getEndIntensity());
                    gradientStyle.setEndIntensity(startOpacity);
                }
            }
            // Runs after both swaps, so the replacement color lands on whichever end the swaps
            // left it on.
            gradientStyle.setStartColor(adjustColor(gradientStyle.getStartColor(), shapeStyle.isMirrored()));
            gradientStyle.setEndColor(adjustColor(gradientStyle.getEndColor(), shapeStyle.isMirrored()));
        }
        // Visible shapes are treated as floating, which skips the four position attributes in
        // writeGraphicProperties.
        writeGraphicProperties(shape.isVisible());
    }

    /**
     * Writes the padding, border and margin attributes for one side, then that side's border line
     * width. Sides are named "top", "bottom", "left" or "right".
     */
    public final void writeSideProperties(String side) {
        OdfXmlWriter writer = documentWriter.getXmlWriter();
        // Padding
        String attrName = Text2.format("fo:padding-{0}", side);
        BorderSpec2 border = shapeStyle.getBorders().getSide(side);
        String attrValue;
        // A border distance greater than 0 is preferred and formatted as a length. Otherwise the
        // side offset is formatted as EMU. Integer.MIN_VALUE marks an unset offset and gives a
        // null value.
        if (border != null && border.getDistance() > 0) {
            attrValue = documentWriter.formatLength(border.getDistance());
        } else {
            int offset = shapeStyle.getOffset(side);
            attrValue = offset != Integer.MIN_VALUE
                    ? documentWriter.formatEmu(offset)
                    : null;
        }
        writer.writeNonEmptyAttribute(attrName, attrValue);
        // border
        attrName = Text2.format("fo:border-{0}", side);
        attrValue = "none";
        // Border cases in priority order. With no run-through the value is null. A stroke color
        // plus a non-zero width gives "color width solid". Next comes a visible border spec,
        // formatted by the writer. Next, a border spec with a color or width and a solid stroke
        // gives black at 10 twips. A color alone gives that color at 50 twips. A solid stroke
        // gives black at 10 twips, and any other stroke except "none" gives null. If none of these
        // apply, the value stays "none".
        if (shapeStyle.getRunThrough() != null) {
            if (hasBorderColor() && hasStrokeOverride()) {
                attrValue = Text2.format("{0} {1} solid",
                        shapeStyle.getStrokeColor(),
                        shapeStyle.getStrokeWidth());
            } else {
                border = shapeStyle.getBorders().getSide(side);
                if (border != null && BorderSet2.isVisible(border)) {
                    attrValue = documentWriter.formatBorder(border);
                } else if (border != null && (hasBorderColor() || hasStrokeOverride())
                        && "solid".equals(shapeStyle.getStrokeStyle())) {
                    attrValue = Text2.format(
                            "#000000 {0} solid",
                            documentWriter.formatTwips(10));
                } else if (hasBorderColor()) {
                    String twips = documentWriter.formatTwips(50);
                    attrValue = Text2.format("{0} {1} solid", shapeStyle.getStrokeColor(), twips);
                } else if (!"none".equals(shapeStyle.getStrokeStyle())) {
                    if ("solid".equals(shapeStyle.getStrokeStyle())) {
                        attrValue = Text2.format("#000000 {0} solid",
                                documentWriter.formatTwips(10));
                    } else {
                        attrValue = null;
                    }
                }
            }
        } else {
            attrValue = null;
        }
        writer.writeNonEmptyAttribute(attrName, attrValue);
        // Margin
        attrName = Text2.format("fo:margin-{0}", side);
        // Integer.MIN_VALUE means no margin. Other values are divided by 12700.0 before
        // formatLength, so 127000 becomes 10.0.
        int marginTwips = shapeStyle.getSideMargin(side);
        attrValue = null;
        if (marginTwips != Integer.MIN_VALUE) {
            attrValue = documentWriter.formatLength(marginTwips / 12700.0);
        }
        writer.writeNonEmptyAttribute(attrName, attrValue);

        documentWriter.writeBorderLineWidth(shapeStyle.getBorders(), side);
    }

    /**
     * A true flag stores the code in fontName, which is written as draw:color-mode. A false flag
     * subtracts one to offset the loop's increment.
     */
    public final void applyEffect(Object value, String code) {
        if ((Boolean) value) {
            shapeStyle.setFontName(code);
        } else {
            shapeStyle.setPropertyCount(shapeStyle.getPropertyCount() - 1);
        }
    }

    /**
     * Skips output entirely when the property count is 0 or below. Otherwise it opens the element,
     * writes attributes in a fixed order, and closes it with endElement. The floating flag leaves
     * out the four position attributes.
     */
    public final void writeGraphicProperties(boolean floating) {
        if (shapeStyle.getPropertyCount() <= 0) return;
        OdfXmlWriter xml = documentWriter.getXmlWriter();
        xml.writeLabeled("style:graphic-properties");
        OdfXmlWriter writer = documentWriter.getXmlWriter();
        writer.writeNonEmptyAttribute("draw:marker-start-width", shapeStyle.getMarkerStartWidth());
        writer.writeNonEmptyAttribute("draw:marker-end-width", shapeStyle.getMarkerEndWidth());
        writer.writeNonEmptyAttribute("draw:marker-start", shapeStyle.getMarkerStart());
        writer.writeNonEmptyAttribute("draw:marker-end", shapeStyle.getMarkerEnd());
        writer = documentWriter.getXmlWriter();
        writer.writeNonEmptyAttribute("draw:stroke", shapeStyle.getStrokeStyle());
        writer.writeNonEmptyAttribute("draw:stroke-dash", shapeStyle.getDashName());
        writer.writeNonEmptyAttribute("svg:stroke-width", shapeStyle.getStrokeWidth());
        // The stroke color is written only when the stroke style is not "none", so a color given
        // by code 448 is dropped for unstroked shapes.
        if (!"none".equals(shapeStyle.getStrokeStyle())) {
            writer.writeNonEmptyAttribute("svg:stroke-color", shapeStyle.getStrokeColor());
        }
        writer.writeNonEmptyAttribute("svg:stroke-opacity", shapeStyle.getStrokeOpacity());
        OdfXmlWriter fillWriter = documentWriter.getXmlWriter();
        // A disabled fill always writes "none", whatever fill type was set.
        fillWriter.writeNonEmptyAttribute("draw:fill", shapeStyle.isFillEnabled()
                ? shapeStyle.getFillType()
                : "none");
        fillWriter.writeNonEmptyAttribute("draw:fill-gradient-name", shapeStyle.getGradientName());
        writer = documentWriter.getXmlWriter();
        writer.writeNonEmptyAttribute("draw:shadow-color", shapeStyle.getShadowColor());
        writer.writeNonEmptyAttribute("draw:shadow", shapeStyle.getShadow());
        writer.writeNonEmptyAttribute("draw:shadow-opacity", shapeStyle.getShadowOpacity());
        writer.writeNonEmptyAttribute("draw:shadow-offset-x", shapeStyle.getShadowOffsetX());
        writer.writeNonEmptyAttribute("draw:shadow-offset-y", shapeStyle.getShadowOffsetY());
        // Gradient fills skip the opacity, background-transparency and solid fill color
        // attributes, because their colors and intensities are in the registered gradient.
        // Background transparency is also left out when isEnabled6 is on.
        if (!"gradient".equals(shapeStyle.getFillType())) {
            fillWriter.writeNonEmptyAttribute("draw:opacity", shapeStyle.getOpacity());
            if (!documentWriter.getSaveOptions().isEnabled6()) {
                fillWriter.writeNonEmptyAttribute("style:background-transparency", shapeStyle.getBackgroundTransparency());
            }
            if (shapeStyle.isFillEnabled()) {
                fillWriter.writeNonEmptyAttribute("draw:fill-color", shapeStyle.getFillColor());
                fillWriter.writeNonEmptyAttribute("fo:background-color", shapeStyle.getBackgroundColor());
            }
        }
        fillWriter.writeNonEmptyAttribute("draw:secondary-fill-color", shapeStyle.getSecondaryFillColor());
        xml.writeNonEmptyAttribute("draw:luminance", shapeStyle.getLuminance());
        xml.writeNonEmptyAttribute("draw:contrast", shapeStyle.getContrast());
        xml.writeNonEmptyAttribute("draw:color-mode", shapeStyle.fontName);
        // Writes each side in turn, in the order top, bottom, left, right.
        writeSideProperties("top");
        writeSideProperties("bottom");
        writeSideProperties("left");
        writeSideProperties("right");
        documentWriter.writeShadow(shapeStyle.getBorders());
        if (!floating) {
            writer = documentWriter.getXmlWriter();
            writer.writeNonEmptyAttribute("style:horizontal-pos", shapeStyle.getHorizontalPos());
            writer.writeNonEmptyAttribute("style:horizontal-rel", shapeStyle.getHorizontalRel());
            writer.writeNonEmptyAttribute("style:vertical-pos", shapeStyle.getVerticalPos());
            writer.writeNonEmptyAttribute("style:vertical-rel", shapeStyle.getVerticalRel());
        }
        xml.writeNonEmptyAttribute("fo:clip", shapeStyle.getClipRect());
        xml.writeNonEmptyAttribute("style:flow-with-text", shapeStyle.getFlowWithText());
        xml.writeNonEmptyAttribute("style:wrap", shapeStyle.getWrapMode());
        xml.writeNonEmptyAttribute("style:run-through", shapeStyle.getRunThrough());
        xml.writeNonEmptyAttribute("fo:wrap-option", shapeStyle.getWrapOption());
        xml.writeNonEmptyAttribute("draw:auto-grow-height", shapeStyle.isAutoGrowHeight() ? "true" : "false");
        xml.writeNonEmptyAttribute("draw:auto-grow-width", shapeStyle.isAutoGrowHeight() ? "true" : "false");
        xml.endElement();
    }

    /**
     * Reads the marker style for the start (code 464) or end (code 465) and returns null if that
     * code is absent. For example, index 1 with style 5 gives formatTwips(315), while index 1 with
     * style 2 gives formatTwips(210).
     */
    public final String getArrowSize(StyleDefaults attributes, int arrow, boolean start) {
        int attributeId;
        if (start) {
            attributeId = 464;
        } else {
            attributeId = 465;
        }
        if (!attributes.hasKey(attributeId)) return null;
        int style = (Integer) attributes.getLocal(attributeId);
        if (arrow == 2) {
            return pickSize(style, 420, 350);
        } else if (arrow == 1) {
            return pickSize(style, 315, 210);
        } else {
            return pickSize(style, 245, 140);
        }
    }

    /**
     * Lets the writing methods run on a style prepared elsewhere. Because applyAttributes is not
     * called, none of its defaults are filled in.
     */
    public final void setStyle(GraphicProperties style) {
        this.shapeStyle = style;
    }

    /**
     * True when a stroke width is set and its text differs from the writer's zero-length string,
     * so an explicit zero width does not count.
     */
    public final boolean hasStrokeOverride() {
        return shapeStyle.strokeWidth != null
                && !Text2.equalsNullSafe(
                shapeStyle.strokeWidth,
                documentWriter.getZeroLength());
    }

    /**
     * True once code 448 has stored a stroke color.
     */
    public final boolean hasBorderColor() {
        return shapeStyle.strokeColor != null;
    }

    /**
     * Style 5 selects the thick size and every other style selects the thin one. The result is
     * formatted as twips.
     */
    public final String pickSize(int style, int thick, int thin) {
        int size;
        switch (style) {
            case 5:
                size = thick;
                break;
            default:
                size = thin;
                break;
        }
        return documentWriter.formatTwips(size);
    }
}

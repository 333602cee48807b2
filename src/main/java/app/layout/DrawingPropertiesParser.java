/*
 * Reads DrawingML shape-property XML from the DocumentParser's XmlTokenReader into layout objects.
 * Each method walks the children of the current element with containsChild and looks up each
 * child's name in SHAPE_PROPERTY_NAMES. Matching children go to a specialised reader for fills,
 * effects, scene3d, geometry, lines or extensions, and the rest are skipped. parseShapeStyle
 * dispatches to parseConnector and parseNonVisualProperties. parseConnector in turn uses
 * parseTextProperties for lock elements and parseConnectionSite for connection sites. In every
 * method, attributes are read before the child loop runs.
 */
package app.layout;

import app.core.StringKeyMap;
import app.core.StringIndexMap;

public final class DrawingPropertiesParser extends BaseEffectReader {
    /**
     * The case numbers in the switches are positions in this list: 0 is xfrm, 1 to 6 the fill
     * choices, 7 and 8 effect lists, 10 extLst, 16 to 22 non-visual containers, 23 to 28 lock
     * elements, 29 and 30 connection sites, and 35 to 48 lock attribute names. Reordering the list
     * changes every case.
     */
    public static final StringIndexMap SHAPE_PROPERTY_NAMES = new StringIndexMap("xfrm", "blipFill", "gradFill", "grpFill", "noFill", "pattFill", "solidFill", "effectLst", "effectDag", "scene3d", "extLst", "bwMode", "custGeom", "prstGeom", "ln", "sp3d", "cNvCxnSpPr", "cNvGraphicFramePr", "cNvGrpSpPr", "cNvPicPr", "cNvSpPr", "cNvContentPartPr", "cNvPr", "cxnSpLocks", "graphicFrameLocks", "grpSpLocks", "picLocks", "spLocks", "cpLocks", "stCxn", "endCxn", "cNvCnPr", "cNvFrPr", "hlinkClick", "hlinkHover", "noAdjustHandles", "noChangeArrowheads", "noChangeAspect", "noChangeShapeType", "noEditPoints", "noGrp", "noUngrp", "noMove", "noResize", "noRot", "noSelect", "noCrop", "noTextEdit", "noDrilldown");

    /**
     * Stores the id attribute as width and idx as height, each 0 when absent, then calls
     * hasNextToken and skipElement2 to move past the element.
     */
    public static Size parseConnectionSite(XmlTokenReader reader) {
        Size result = new Size();
        result.setWidth(reader.getIntOr("id", 0));
        result.setHeight(reader.getIntOr("idx", 0));
        reader.hasNextToken();
        reader.skipElement2();
        return result;
    }

    public static void parseGroupProperties(DocumentParser context, ChildContainer target) throws Exception {
        XmlTokenReader reader = context.getNumbering();
        ParseState contextCopy = context.getBuilderFactory();
        // Only targets whose shape type is 9 or 3 are cast to GroupShape2 and given bwMode, which
        // defaults to "auto".
        if (target.getShapeType() == 9 || target.getShapeType() == 3) {
            ((GroupShape2) target).setBlackWhiteMode(ColorParser2.parseBlackWhiteMode(reader.findAttribute("bwMode", "auto")));
        }
        // Walks the grpSpPr children. custGeom, prstGeom, ln and sp3d fall to the default branch
        // and are skipped here, unlike in parseShapeProperties.
        while (reader.containsChild("grpSpPr")) {
            switch (SHAPE_PROPERTY_NAMES.indexOf(reader.getText())) {
                case 0:
                    target.setInfo(DrawingTransformParser.parseGroupTransform(reader, contextCopy));
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    Element2 fill = FillReader.readFillChoice(context);
                    target.setStyle(fill);
                    break;
                case 7:
                    ElementMap2 effect = ShapeEffectReader.readEffectList(context, false, false);
                    target.setShadow(effect);
                    break;
                // effectDag goes through the same readEffectList call as effectLst; the only
                // difference is the final true argument.
                case 8:
                    ElementMap2 effectDag = ShapeEffectReader.readEffectList(context, false, true);
                    target.setShadow(effectDag);
                    break;
                case 9:
                    StyleProps scene3d = Scene3dParser.readScene3d(context, contextCopy);
                    target.setOwner(scene3d);
                    break;
                case 10:
                    StringKeyMap<ObjectState> exts = ExtListReader.readExtensions(context);
                    target.setExtensions(exts);
                    break;
                default:
                    BaseEffectReader.skipElement(reader);
                    break;
            }
        }
    }

    public static void parseShapeProperties(DocumentParser context, ShapeLayoutSource target) throws Exception {
        XmlTokenReader reader = context.getNumbering();
        ParseState contextCopy = context.getBuilderFactory();
        // The attribute pass keeps only bwMode, whose value is taken from getPrefix; skipAttribute
        // consumes every other attribute.
        while (reader.hasDeclaredAttributes()) {
            switch (SHAPE_PROPERTY_NAMES.indexOf(reader.getText())) {
                case 11:
                    target.setMode(ColorParser2.parseBlackWhiteMode(reader.getPrefix()));
                    break;
                default:
                    BaseEffectReader.skipAttribute(reader);
                    break;
            }
        }
        // These are the spPr children; unlike the group version, this loop also handles geometry,
        // ln and sp3d.
        while (reader.containsChild("spPr")) {
            switch (SHAPE_PROPERTY_NAMES.indexOf(reader.getText())) {
                case 0:
                    PositionedBox transform = DrawingTransformParser.parseTransform(reader, contextCopy);
                    target.setPosition(transform);
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    // Fill and ln results are set through a ContentSource2 cast, so a target of
                    // another type throws ClassCastException as soon as either child appears.
                    Element2 fill = FillReader.readFillChoice(context);
                    ((ContentSource2) target).setSpacing(fill);
                    break;
                case 7:
                    ElementMap2 effect = ShapeEffectReader.readEffectList(context, false, false);
                    target.setStyle(effect);
                    break;
                case 8:
                    ElementMap2 effectDag = ShapeEffectReader.readEffectList(context, false, true);
                    target.setStyle(effectDag);
                    break;
                case 9:
                    StyleProps scene3d = Scene3dParser.readScene3d(context, contextCopy);
                    target.setLayout(scene3d);
                    break;
                case 10:
                    StringKeyMap<ObjectState> exts = ExtListReader.readExtensions(context);
                    target.setItems(exts);
                    break;
                // custGeom and prstGeom both go through GeometryParser.parseGeometry into
                // setBorderStyle, so whichever appears later is the last value set.
                case 12:
                    ShapeDef preset = GeometryParser.parseGeometry(reader, contextCopy);
                    target.setBorderStyle(preset);
                    break;
                case 13:
                    ShapeDef custom = GeometryParser.parseGeometry(reader, contextCopy);
                    target.setBorderStyle(custom);
                    break;
                case 14:
                    DrawingShape2 line = LinePropertiesParser.parseLine(context);
                    ((ContentSource2) target).setLayout(line);
                    break;
                case 15:
                    ShapeFormat shape3d = Scene3dParser.parseShape3d(context, contextCopy);
                    target.setSpacing(shape3d);
                    break;
                default:
                    BaseEffectReader.skipElement(reader);
                    break;
            }
        }
    }

    public static void parseShapeStyle(CopyableNode target, DocumentParser context) throws Exception {
        XmlTokenReader reader = context.getNumbering();
        // The loop's end name is taken from the current element, which lets the same routine serve
        // whatever wrapper the caller is on.
        String containerName = reader.getText();
        while (reader.containsChild(containerName)) {
            switch (SHAPE_PROPERTY_NAMES.indexOf(reader.getText())) {
                // The six containers 16 to 21 all build their object through parseConnector;
                // cNvCnPr and cNvFrPr (31 and 32) are not listed here and are skipped.
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                    StyledElement props = parseConnector(context);
                    target.setProps(props);
                    break;
                case 22:
                    FormatInfo info = parseNonVisualProperties(context);
                    target.setStyleInfo(info);
                    break;
                default:
                    BaseEffectReader.skipElement(reader);
                    break;
            }
        }
    }

    public static void parseTextProperties(ObjectList buffer, DocumentParser context) throws Exception {
        XmlTokenReader reader = context.getNumbering();
        // Each lock attribute sets one flag slot from its boolean value, and the slots do not
        // follow list order: noGrp (40) sets slot 0 and noCrop (46) sets slot 12.
        while (reader.hasDeclaredAttributes()) {
            switch (SHAPE_PROPERTY_NAMES.indexOf(reader.getText())) {
                case 35:
                    buffer.setFlag(7, reader.readBoolean());
                    break;
                case 36:
                    buffer.setFlag(8, reader.readBoolean());
                    break;
                case 37:
                    buffer.setFlag(3, reader.readBoolean());
                    break;
                case 38:
                    buffer.setFlag(9, reader.readBoolean());
                    break;
                case 39:
                    buffer.setFlag(6, reader.readBoolean());
                    break;
                case 40:
                    buffer.setFlag(0, reader.readBoolean());
                    break;
                case 41:
                    buffer.setFlag(11, reader.readBoolean());
                    break;
                case 42:
                    buffer.setFlag(4, reader.readBoolean());
                    break;
                case 43:
                    buffer.setFlag(5, reader.readBoolean());
                    break;
                case 44:
                    buffer.setFlag(2, reader.readBoolean());
                    break;
                case 45:
                    buffer.setFlag(1, reader.readBoolean());
                    break;
                case 46:
                    buffer.setFlag(12, reader.readBoolean());
                    break;
                case 47:
                    buffer.setFlag(13, reader.readBoolean());
                    break;
                case 48:
                    buffer.setFlag(10, reader.readBoolean());
                    break;
                default:
                    BaseEffectReader.skipAttribute(reader);
                    break;
            }
        }
        // hasNextToken runs only after every attribute has been consumed. The container name is
        // read after it so the child loop ends at that element.
        reader.hasNextToken();
        String containerName = reader.getText();
        // Only extLst children are stored; all other children are skipped.
        while (reader.containsChild(containerName)) {
            switch (SHAPE_PROPERTY_NAMES.indexOf(reader.getText())) {
                case 10:
                    StringKeyMap<ObjectState> exts = ExtListReader.readExtensions(context);
                    buffer.setExtensions(exts);
                    break;
                default:
                    BaseEffectReader.skipElement(reader);
                    break;
            }
        }
    }

    public static FormatInfo parseNonVisualProperties(DocumentParser context) throws Exception {
        FormatInfo result = new FormatInfo();
        XmlTokenReader reader = context.getNumbering();
        // descr, name and title default to "", hidden to false and id to 0, and all are copied
        // before the cNvPr children are walked.
        result.setLabel(reader.findAttribute("descr", ""));
        result.setText(reader.findAttribute("name", ""));
        result.setFontName(reader.findAttribute("title", ""));
        result.setEnabled(reader.readBooleanOr("hidden", false));
        result.setCount(reader.getIntOr("id", 0));
        while (reader.containsChild("cNvPr")) {
            switch (SHAPE_PROPERTY_NAMES.indexOf(reader.getText())) {
                case 10:
                    StringKeyMap<ObjectState> exts = ExtListReader.readExtensions(context);
                    result.setExtensions(exts);
                    break;
                // hlinkClick is parsed and stored through setRightBorder, while hlinkHover is
                // passed to ignoreElement rather than skipElement.
                case 33:
                    HyperlinkInfo link = HyperlinkClickReader.parse(context);
                    result.setRightBorder(link);
                    break;
                case 34:
                    BaseEffectReader.ignoreElement(reader);
                    break;
                default:
                    BaseEffectReader.skipElement(reader);
                    break;
            }
        }
        return result;
    }

    public static StyledElement parseConnector(DocumentParser context) throws Exception {
        StyledElement result;
        XmlTokenReader reader = context.getNumbering();
        String containerName = reader.getText();
        // The container name picks the result class. cNvCxnSpPr and cNvCnPr share Bounds, and
        // cNvGraphicFramePr and cNvFrPr share LinePathSegment. Any other name throws
        // IllegalArgumentException.
        switch (SHAPE_PROPERTY_NAMES.indexOf(containerName)) {
            case 16:
            case 31:
                result = new Bounds();
                break;
            case 17:
            case 32:
                result = new LinePathSegment();
                break;
            case 18:
                result = new SecondKindFeature();
                break;
            case 19:
                result = new SvgBlock();
                break;
            case 20:
                result = new FlagNode();
                break;
            case 21:
                result = new BooleanOption();
                break;
            default:
                throw new IllegalArgumentException("Unexpected connector properties type.");
        }
        // Which extra attribute is read depends on the new object's getNodeType. txBox defaults to
        // false, while preferRelativeResize and isComment default to true.
        if (result.getNodeType() == 4) {
            ((FlagNode) result).setEnabled(reader.readBooleanOr("txBox", false));
        }
        if (result.getNodeType() == 3) {
            ((SvgBlock) result).setPreferRelativeResize(reader.readBooleanOr("preferRelativeResize", true));
        }
        if (result.getNodeType() == 5) {
            ((BooleanOption) result).setEnabled(reader.readBooleanOr("isComment", true));
        }
        // Attributes must be read before hasNextToken advances the reader; the child loop then
        // ends at the element whose name is read here.
        reader.hasNextToken();
        String containerName2 = reader.getText();
        while (reader.containsChild(containerName2)) {
            switch (SHAPE_PROPERTY_NAMES.indexOf(reader.getText())) {
                case 10:
                    StringKeyMap<ObjectState> exts = ExtListReader.readExtensions(context);
                    result.setExtensions(exts);
                    break;
                // All six lock element names feed the same parseTextProperties call, which writes
                // their flags into the result's attribute list.
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                    ObjectList attributes = result.getAttributes();
                    parseTextProperties(attributes, context);
                    break;
                // stCxn and endCxn cast the result to Bounds, so they succeed only for cNvCxnSpPr
                // or cNvCnPr results; stCxn goes to setMax and endCxn to setMin.
                case 29:
                    Size stCxn = parseConnectionSite(reader);
                    ((Bounds) result).setMax(stCxn);
                    break;
                case 30:
                    Size endCxn = parseConnectionSite(reader);
                    ((Bounds) result).setMin(endCxn);
                    break;
                default:
                    BaseEffectReader.skipElement(reader);
                    break;
            }
        }
        return result;
    }
}

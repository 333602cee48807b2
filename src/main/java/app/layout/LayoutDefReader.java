/*
 * Turns a layoutDef XML element, read through the parse context's token reader, into a
 * DocumentPart2 tree. parseLayoutDef reads the root attributes and dispatches its children. The
 * layoutNode, forEach, choose, if and else readers call one another recursively and collect their
 * mixed children, in document order, into Element3 arrays. Readers take attributes from the
 * element the token reader is currently on and, where the element has children, loop over them
 * with containsChild(tag), choosing a branch by the child's index in TAG_NAMES and skipping any
 * tag they do not handle. All readers share the one token reader, so each caller's loop resumes
 * from wherever a nested reader left it.
 */
package app.layout;

import java.util.ArrayList;
import app.core.CharUtil;
import app.core.ListUtils;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.XmlReader;

/**
 * skipUnknown is not defined here and comes from BaseEffectReader or above; apart from the parse
 * context, instances hold no state, so one instance can serve a whole layoutDef.
 */
public final class LayoutDefReader extends BaseEffectReader {
    /**
     * Parse context whose token reader, reached through getNumbering, every reader consumes; it
     * also supplies readBytes for shape blips and is passed whole to ExtListReader and
     * DataModelReader.
     */
    public DocumentParser reader;

    /**
     * The index returned by indexOf drives every switch below, so the order of these names
     * matters: layoutNode is 6, extLst 7, if 22 and else 23, and inserting or moving a name shifts
     * every case number after it.
     */
    public static final StringIndexMap TAG_NAMES = new StringIndexMap("title", "desc", "catLst", "sampData", "styleData", "clrData",
                                                                       "layoutNode", "extLst", "dataModel", "alg", "shape", "presOf",
                                                                       "constrLst", "ruleLst", "varLst", "forEach", "choose", "param", "adjLst",
                                                                       "adj", "constr", "rule", "if", "else");

    public LayoutDefReader(DocumentParser reader) {
        this.reader = reader;
    }

    /**
     * Copies the reference attributes of the current element into settings, with defaults type "",
     * for "self", forName "" and ptType "all". Rules use it for their only target and constraints
     * for their first target, while a constraint's second target reads the ref-prefixed attributes
     * instead.
     */
    public final void applyRefTarget(Settings settings) {
        settings.setType(AttrValues.parseShapeProperty(reader.getNumbering().findAttribute("type", "")));
        settings.setLevel(AttrValues.parseChildAxis(reader.getNumbering().findAttribute("for", "self")));
        settings.setLabel(reader.getNumbering().findAttribute("forName", ""));
        settings.setCount(AttrValues.parseNodeFilter(reader.getNumbering().findAttribute("ptType", "all")));
    }

    /**
     * Reads an else branch: its name, then children of the same kinds readIf accepts (layout
     * nodes, algorithms, shapes, presOf, constraint and rule lists, nested forEach and choose),
     * kept in document order in the styles array. An extLst child sets the extensions and is not
     * listed.
     */
    public final TableStyle readElse() throws Exception {
        TableStyle result = new TableStyle();
        result.setTitle(reader.getNumbering().findAttribute("name", ""));
        ArrayList<Element3> items = new ArrayList<Element3>();
        // The tag passed to containsChild must be the name of the element being read, or the loop
        // would not stop at that element's end.
        while (reader.getNumbering().containsChild("else")) {
            switch (TAG_NAMES.indexOf(reader.getNumbering().getText())) {
                case 6: {
                    ListUtils.addAndGetIndex(items, readLayoutNode());
                    break;
                }
                case 7: {
                    result.setExtensions(ExtListReader.readExtensions(reader));
                    break;
                }
                case 9: {
                    ListUtils.addAndGetIndex(items, readAlgorithm());
                    break;
                }
                case 10: {
                    ListUtils.addAndGetIndex(items, readShape());
                    break;
                }
                case 11: {
                    ListUtils.addAndGetIndex(items, readLayoutVars());
                    break;
                }
                case 12: {
                    ListUtils.addAndGetIndex(items, readConstrList());
                    break;
                }
                case 13: {
                    ListUtils.addAndGetIndex(items, readRuleList());
                    break;
                }
                case 15: {
                    ListUtils.addAndGetIndex(items, readForEach());
                    break;
                }
                case 16: {
                    ListUtils.addAndGetIndex(items, readChoose());
                    break;
                }
                // Anything else is skipped, including varLst, which only readLayoutNode handles,
                // so the loop stays in step with the stream.
                default: {
                    skipUnknown(reader.getNumbering());
                    break;
                }
            }
        }
        // An else with no recognised children yields an empty array, not null.
        result.setStyles(items.toArray(new Element3[0]));
        return result;
    }

    /**
     * Reads one if branch: its name, the forEach-style axis attributes, then func, arg (default
     * "none"), op and val. Its children are gathered exactly as readElse gathers them and end up
     * in the shapes array.
     */
    public final ShapeInfo readIf() throws Exception {
        ShapeInfo result = new ShapeInfo();
        result.setTitle(reader.getNumbering().findAttribute("name", ""));
        readAxisAttrs(result.getProperties());
        result.setColumnCount(AttrValues.parseCounter(reader.getNumbering().findAttribute("func", "")));
        result.setGridSpan(AttrValues.parseOrgChartOption(reader.getNumbering().findAttribute("arg", "none")));
        result.setRowCount(AttrValues.parseComparator(reader.getNumbering().findAttribute("op", "")));
        result.setAltText(reader.getNumbering().findAttribute("val", ""));
        ArrayList<Element3> items = new ArrayList<Element3>();
        while (reader.getNumbering().containsChild("if")) {
            switch (TAG_NAMES.indexOf(reader.getNumbering().getText())) {
                case 6: {
                    ListUtils.addAndGetIndex(items, readLayoutNode());
                    break;
                }
                case 7: {
                    result.setExtensions(ExtListReader.readExtensions(reader));
                    break;
                }
                case 9: {
                    ListUtils.addAndGetIndex(items, readAlgorithm());
                    break;
                }
                case 10: {
                    ListUtils.addAndGetIndex(items, readShape());
                    break;
                }
                case 11: {
                    ListUtils.addAndGetIndex(items, readLayoutVars());
                    break;
                }
                case 12: {
                    ListUtils.addAndGetIndex(items, readConstrList());
                    break;
                }
                case 13: {
                    ListUtils.addAndGetIndex(items, readRuleList());
                    break;
                }
                case 15: {
                    ListUtils.addAndGetIndex(items, readForEach());
                    break;
                }
                case 16: {
                    ListUtils.addAndGetIndex(items, readChoose());
                    break;
                }
                default: {
                    skipUnknown(reader.getNumbering());
                    break;
                }
            }
        }
        result.setShapes(items.toArray(new Element3[0]));
        return result;
    }

    /**
     * Reads a choose element. The if branches accumulate in order in parts, while else is a single
     * target, so a later else replaces an earlier one.
     */
    public final FieldCode readChoose() throws Exception {
        FieldCode result = new FieldCode();
        result.setText(reader.getNumbering().findAttribute("name", ""));
        ArrayList<ShapeInfo> parts = new ArrayList<ShapeInfo>();
        while (reader.getNumbering().containsChild("choose")) {
            switch (TAG_NAMES.indexOf(reader.getNumbering().getText())) {
                case 22: {
                    ListUtils.addAndGetIndex(parts, readIf());
                    break;
                }
                case 23: {
                    result.setTarget(readElse());
                    break;
                }
                default: {
                    skipUnknown(reader.getNumbering());
                    break;
                }
            }
        }
        result.setParts(parts.toArray(new ShapeInfo[0]));
        return result;
    }

    /**
     * Reads a forEach: its name, ref stored as the description, and the axis attributes stored in
     * the frame, then its children as in readElse. Nesting is handled by recursing through
     * readForEach and readChoose.
     */
    public final ShapeGroup2 readForEach() throws Exception {
        ShapeGroup2 result = new ShapeGroup2();
        result.setName(reader.getNumbering().findAttribute("name", ""));
        result.setDescription(reader.getNumbering().findAttribute("ref", ""));
        readAxisAttrs(result.getFrame());
        ArrayList<Element3> items = new ArrayList<Element3>();
        while (reader.getNumbering().containsChild("forEach")) {
            switch (TAG_NAMES.indexOf(reader.getNumbering().getText())) {
                case 6: {
                    ListUtils.addAndGetIndex(items, readLayoutNode());
                    break;
                }
                case 7: {
                    result.setExtensions(ExtListReader.readExtensions(reader));
                    break;
                }
                case 9: {
                    ListUtils.addAndGetIndex(items, readAlgorithm());
                    break;
                }
                case 10: {
                    ListUtils.addAndGetIndex(items, readShape());
                    break;
                }
                case 11: {
                    ListUtils.addAndGetIndex(items, readLayoutVars());
                    break;
                }
                case 12: {
                    ListUtils.addAndGetIndex(items, readConstrList());
                    break;
                }
                case 13: {
                    ListUtils.addAndGetIndex(items, readRuleList());
                    break;
                }
                case 15: {
                    ListUtils.addAndGetIndex(items, readForEach());
                    break;
                }
                case 16: {
                    ListUtils.addAndGetIndex(items, readChoose());
                    break;
                }
                default: {
                    skipUnknown(reader.getNumbering());
                    break;
                }
            }
        }
        result.setChildren(items.toArray(new Element3[0]));
        return result;
    }

    /**
     * Collects each rule child into a Measure and skips all other children. Unlike constraint
     * numbers, rule numbers go through readDoubleAttr, so they may be infinite, and when absent
     * they come from CharUtil.parseDouble("NaN").
     */
    public final ElementArray readRuleList() {
        ElementArray result = new ElementArray();
        ArrayList<Measure> rules = new ArrayList<Measure>();
        while (reader.getNumbering().containsChild("ruleLst")) {
            switch (TAG_NAMES.indexOf(reader.getNumbering().getText())) {
                case 21: {
                    Measure rule = new Measure();
                    // The attributes map as val to minWidth, fact to width and max to maxWidth;
                    // for example, max="inf" gives a maxWidth of positive infinity.
                    rule.setMinWidth(readDoubleAttr("val"));
                    rule.setWidth(readDoubleAttr("fact"));
                    rule.setMaxWidth(readDoubleAttr("max"));
                    applyRefTarget(rule.getSettings());
                    ListUtils.addAndGetIndex(rules, rule);
                    break;
                }
                default: {
                    skipUnknown(reader.getNumbering());
                    break;
                }
            }
        }
        result.setItems(rules.toArray(new Measure[0]));
        return result;
    }

    /**
     * Collects each constr child into an Adjustment. An absent op becomes "none", and readDoubleOr
     * supplies val 0.0 and fact 1.0 when those attributes are missing.
     */
    public final EmptyItemList readConstrList() {
        EmptyItemList result = new EmptyItemList();
        ArrayList<Adjustment> constrs = new ArrayList<Adjustment>();
        while (reader.getNumbering().containsChild("constrLst")) {
            switch (TAG_NAMES.indexOf(reader.getNumbering().getText())) {
                case 20: {
                    Adjustment rule = new Adjustment();
                    rule.setMode(AttrValues.parseComparison(reader.getNumbering().findAttribute("op", "none")));
                    rule.setOffset(reader.getNumbering().readDoubleOr("val", 0.0));
                    rule.setScale(reader.getNumbering().readDoubleOr("fact", 1.0));
                    // The start target takes the plain attributes through applyRefTarget. The end
                    // target below reads refType, refFor, refForName and refPtType, and refType
                    // defaults to "none" where type defaults to "".
                    applyRefTarget(rule.getStart());
                    Settings target = rule.getEnd();
                    target.setType(AttrValues.parseShapeProperty(reader.getNumbering().findAttribute("refType", "none")));
                    target.setLevel(AttrValues.parseChildAxis(reader.getNumbering().findAttribute("refFor", "self")));
                    target.setLabel(reader.getNumbering().findAttribute("refForName", ""));
                    target.setCount(AttrValues.parseNodeFilter(reader.getNumbering().findAttribute("refPtType", "all")));
                    ListUtils.addAndGetIndex(constrs, rule);
                    break;
                }
                default: {
                    skipUnknown(reader.getNumbering());
                    break;
                }
            }
        }
        result.setItems(constrs.toArray(new Adjustment[0]));
        return result;
    }

    /**
     * Called for presOf elements; it reads only the axis attributes and never loops over children.
     */
    public final ContentElement readLayoutVars() {
        ContentElement result = new ContentElement();
        readAxisAttrs(result.getContent());
        return result;
    }

    /**
     * Reads a shape's attributes, then its extLst and adjLst children. As the code stands,
     * zOrderOff goes to setWidth, and hideGeom, lkTxEntry and blipPhldr go to setBold, setItalic
     * and setUnderline.
     */
    public final TextNode2 readShape() throws Exception {
        TextNode2 result = new TextNode2();
        result.setType(reader.getNumbering().findAttribute("type", "none"));
        // rot is parsed as a double (default 0.0) and wrapped with TimeSpan.fromMinutes before
        // being stored through setColour.
        result.setColour(TimeSpan.fromMinutes(reader.getNumbering().readDoubleOr("rot", 0.0)));
        result.setWidth(reader.getNumbering().getIntOr("zOrderOff", 0));
        result.setBold(reader.getNumbering().readBooleanOr("hideGeom", false));
        result.setItalic(reader.getNumbering().readBooleanOr("lkTxEntry", false));
        result.setUnderline(reader.getNumbering().readBooleanOr("blipPhldr", false));
        result.setFontName(reader.getNumbering().findAttribute("blip", ""));
        // The blip reference is resolved through reader.readBytes only when it has text, so an
        // absent or blank blip leaves the data unset.
        if (StringUtils.hasText(result.getFontName())) {
            result.setData(reader.readBytes(result.getFontName()));
        }
        while (reader.getNumbering().containsChild("shape")) {
            switch (TAG_NAMES.indexOf(reader.getNumbering().getText())) {
                case 7: {
                    result.setExtensions(ExtListReader.readExtensions(reader));
                    break;
                }
                case 18: {
                    // Each adjLst builds a fresh list, so a second adjLst replaces the children
                    // set by the first instead of adding to them.
                    ArrayList<ScaleState> adjustments = new ArrayList<ScaleState>();
                    while (reader.getNumbering().containsChild("adjLst")) {
                        switch (TAG_NAMES.indexOf(reader.getNumbering().getText())) {
                            case 19: {
                                ScaleState adjustment = new ScaleState();
                                // idx and val default to 0 and 0.0 when missing.
                                adjustment.setCount(reader.getNumbering().getIntOr("idx", 0));
                                adjustment.setScale(reader.getNumbering().readDoubleOr("val", 0.0));
                                ListUtils.addAndGetIndex(adjustments, adjustment);
                                break;
                            }
                            default: {
                                skipUnknown(reader.getNumbering());
                                break;
                            }
                        }
                    }
                    result.setChildren(adjustments.toArray(new ScaleState[0]));
                    break;
                }
                default: {
                    skipUnknown(reader.getNumbering());
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Reads an alg element: type through parseConnector, rev as an int (default 0), then its param
     * children into the values map keyed by param type.
     */
    public final ControlWord readAlgorithm() throws Exception {
        ControlWord result = new ControlWord();
        result.setType(AttrValues.parseConnector(reader.getNumbering().findAttribute("type", "")));
        result.setParameter(reader.getNumbering().getIntOr("rev", 0));
        while (reader.getNumbering().containsChild("alg")) {
            switch (TAG_NAMES.indexOf(reader.getNumbering().getText())) {
                case 7: {
                    result.setExtensions(ExtListReader.readExtensions(reader));
                    break;
                }
                case 17: {
                    TypedString param = new TypedString();
                    param.setType(reader.getNumbering().findAttribute("type", ""));
                    param.setText(reader.getNumbering().findAttribute("val", ""));
                    // The first param of a given type wins: with two params of type "x" holding
                    // "1" and then "2", the map keeps "1".
                    if (!result.getValues().containsKey(param.getType())) {
                        result.getValues().put(param.getType(), param.getText());
                    }
                    break;
                }
                default: {
                    skipUnknown(reader.getNumbering());
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Reads a layoutNode: name, styleLbl, chOrder (default "b", through parseAlignBT) and
     * moveWith, then its children in order. It is the only reader here that handles varLst, and it
     * recurses into itself for nested layout nodes.
     */
    public final SectionNode readLayoutNode() throws Exception {
        SectionNode result = new SectionNode();
        result.setTitle(reader.getNumbering().findAttribute("name", ""));
        result.setDescription(reader.getNumbering().findAttribute("styleLbl", ""));
        result.setLevel(AttrValues.parseAlignBT(reader.getNumbering().findAttribute("chOrder", "b")));
        result.setHref(reader.getNumbering().findAttribute("moveWith", ""));
        ArrayList<Element3> items = new ArrayList<Element3>();
        while (reader.getNumbering().containsChild("layoutNode")) {
            switch (TAG_NAMES.indexOf(reader.getNumbering().getText())) {
                case 6: {
                    ListUtils.addAndGetIndex(items, readLayoutNode());
                    break;
                }
                case 7: {
                    result.setExtensions(ExtListReader.readExtensions(reader));
                    break;
                }
                case 9: {
                    ListUtils.addAndGetIndex(items, readAlgorithm());
                    break;
                }
                case 10: {
                    ListUtils.addAndGetIndex(items, readShape());
                    break;
                }
                case 11: {
                    ListUtils.addAndGetIndex(items, readLayoutVars());
                    break;
                }
                case 12: {
                    ListUtils.addAndGetIndex(items, readConstrList());
                    break;
                }
                case 13: {
                    ListUtils.addAndGetIndex(items, readRuleList());
                    break;
                }
                // varLst is parsed by LayoutParts straight from the token reader and listed among
                // the children like any other item.
                case 14: {
                    ListUtils.addAndGetIndex(items, LayoutParts.readLayoutOptions(reader.getNumbering()));
                    break;
                }
                case 15: {
                    ListUtils.addAndGetIndex(items, readForEach());
                    break;
                }
                case 16: {
                    ListUtils.addAndGetIndex(items, readChoose());
                    break;
                }
                default: {
                    skipUnknown(reader.getNumbering());
                    break;
                }
            }
        }
        result.setChildren(items.toArray(new Element3[0]));
        return result;
    }

    /**
     * Shared by sampData, styleData and clrData. The wrapper's own tag name is captured first so
     * that the child loop stops at the matching end, whichever of the three it is.
     */
    public final ShapeProperties2 readDataModel() throws Exception {
        String tagName = reader.getNumbering().getText();
        // useDef is taken from the wrapper before the child loop but is applied to the result only
        // at the end.
        boolean on = XmlReader.parseBoolean(reader.getNumbering().findAttribute("useDef", ""));
        reader.getNumbering().hasNextToken();
        ShapeProperties2 result = null;
        while (reader.getNumbering().containsChild(tagName)) {
            switch (TAG_NAMES.indexOf(reader.getNumbering().getText())) {
                case 8: {
                    // Only dataModel children produce a result; if several appear, the last one
                    // replaces the earlier ones.
                    result = DataModelReader.readDataModel(reader);
                    break;
                }
                default: {
                    skipUnknown(reader.getNumbering());
                    break;
                }
            }
        }
        // Without a dataModel child the method returns null and the useDef flag is dropped.
        if (result != null) {
            result.setEnabled(on);
        }
        return result;
    }

    /**
     * Reads a numeric attribute that may be infinite. "inf" and "-inf" in any letter case map to
     * the infinities, so "INF" gives positive infinity. Anything else, including the "NaN"
     * substituted for a missing attribute, is handed to CharUtil.parseDouble.
     */
    public final double readDoubleAttr(String name) {
        String value = reader.getNumbering().findAttribute(name, "NaN");
        if ("inf".equalsIgnoreCase(value)) {
            return Double.POSITIVE_INFINITY;
        } else if ("-inf".equalsIgnoreCase(value)) {
            return Double.NEGATIVE_INFINITY;
        }
        return CharUtil.parseDouble(value);
    }

    /**
     * Fills the iteration attributes shared by forEach, if and presOf. Each attribute is parsed
     * into a list or array, with defaults axis "none", ptType "all", hideLastTrans "true", st "1",
     * cnt "0" and step "1" when absent.
     */
    public final void readAxisAttrs(CellMetrics2 result) {
        result.setColumnWidths(AttrValues.parseIntList(reader.getNumbering().findAttribute("axis", "none")));
        result.setRowHeights(AttrValues.parseNodeFilters(reader.getNumbering().findAttribute("ptType", "all")));
        result.setMergeFlags(AttrValues.parseBoolArray(reader.getNumbering().findAttribute("hideLastTrans", "true")));
        result.setCellSpans(AttrValues.parseIntArray(reader.getNumbering().findAttribute("st", "1")));
        result.setCellOffsets(AttrValues.parseIntArray(reader.getNumbering().findAttribute("cnt", "0")));
        result.setCellIndices(AttrValues.parseIntArray(reader.getNumbering().findAttribute("step", "1")));
    }

    /**
     * Entry point. The token reader must already be on the layoutDef element; on any other element
     * the method returns null before reading anything.
     */
    public static DocumentPart2 parseLayoutDef(DocumentParser parseContext, String fileName) throws Exception {
        XmlTokenReader reader = parseContext.getNumbering();
        if (!"layoutDef".equals(reader.getText())) {
            return null;
        }
        // One LayoutDefReader instance handles the data-model and layout-node children, while the
        // root loop works on the token reader directly.
        LayoutDefReader parser = new LayoutDefReader(parseContext);
        DocumentPart2 result = new DocumentPart2(fileName);
        // uniqueId, minVer and defStyle are stored through setTitle, setAuthor and setDescription.
        result.setTitle(reader.findAttribute("uniqueId", ""));
        result.setAuthor(reader.findAttribute("minVer", ""));
        result.setDescription(reader.findAttribute("defStyle", ""));
        ArrayList<StringPair3> fonts = new ArrayList<StringPair3>();
        ArrayList<StringPair3> styles = new ArrayList<StringPair3>();
        while (reader.containsChild("layoutDef")) {
            switch (TAG_NAMES.indexOf(reader.getText())) {
                // title and desc are both read with LayoutParts.readLanguage and go to fonts and
                // styles respectively, so each may repeat and every occurrence is kept.
                case 0: {
                    ListUtils.addAndGetIndex(fonts, LayoutParts.readLanguage(reader));
                    break;
                }
                case 1: {
                    ListUtils.addAndGetIndex(styles, LayoutParts.readLanguage(reader));
                    break;
                }
                case 2: {
                    result.setImages(LayoutParts.readCategories(reader));
                    break;
                }
                // sampData, styleData and clrData fill the header, body and footer parts; each
                // part may be null when its wrapper has no dataModel child.
                case 3: {
                    result.setHeaderPart(parser.readDataModel());
                    break;
                }
                case 4: {
                    result.setBodyPart(parser.readDataModel());
                    break;
                }
                case 5: {
                    result.setFooterPart(parser.readDataModel());
                    break;
                }
                // The root layoutNode becomes the part's settings, and a second one would replace
                // the first.
                case 6: {
                    result.setSettings(parser.readLayoutNode());
                    break;
                }
                case 7: {
                    result.setExtensions(ExtListReader.readExtensions(parseContext));
                    break;
                }
                default: {
                    skipUnknown(reader);
                    break;
                }
            }
        }
        // Both lists are converted even when empty, so a part with no title or desc still gets
        // empty arrays, not null.
        result.setFonts(fonts.toArray(new StringPair3[0]));
        result.setStyles(styles.toArray(new StringPair3[0]));
        return result;
    }
}

/*
 * Parses the content.xml entry of a chart package into a ShapeNode2 by walking the XML with one
 * OdfStreamReader held by an ImportContext. Each element name, attribute name and some attribute
 * values become an integer through knownNames.indexOf and are dispatched by switch statements, so
 * the int constants and literal case numbers here depend on the exact order of that list.
 * parseChartDocument owns the walk down through document-content, body, the office chart and the
 * chart element. The static read helpers each consume one nested element from the same shared
 * reader and return, or fill, a model object. Recognised but unmodelled names go to
 * reportUnsupported, unknown attributes go to reportUnexpectedTag, and unknown child elements are
 * skipped wherever children are walked.
 */
package app.layout;

import app.core.OutputPosition;
import app.core.StringIndexMap;
import java.util.ArrayList;

/**
 * All members are static and the class keeps no state besides knownNames; a parse's progress lives
 * entirely in the ImportContext and its reader, which every helper receives.
 */
public final class ChartDocumentReader {
    /**
     * Lookup table for every name this reader recognises; indexOf gives the position that all the
     * switches compare against. Positions 0–4 are document-content parts, 5–10 body kinds, 11–23
     * office chart children, 24–89 chart element, attribute and value names, and 90–101
     * chart:class values. The order carries meaning: inserting or removing a string shifts every
     * later position and silently changes which branch a name reaches.
     */
    public static final StringIndexMap knownNames = new StringIndexMap(
        "automatic-styles", "body", "font-face-decls",
        "scripts", "chart",
        "text", "database", "drawing", "image", "presentation", "spreadsheet",
        "calculation-settings", "consolidation", "content-validations",
        "database-ranges", "data-pilot-tables", "dde-links", "label-ranges",
        "named-expressions", "alphabetical-index-auto-mark-file",
        "dde-connection-decls", "sequence-decls", "user-field-decls",
        "variable-decls",
        "class", "style-name", "height", "width", "column-mapping",
            "row-mapping",
        "table", "legend", "plot-area", "title", "footer", "subtitle",
        "x", "y",
        "cell-range", "p", "data-source-has-labels",
        "ambient-color", "distance", "focal-length", "lighting-mode",
        "projection", "shade-mode", "shadow-slant", "transform", "vpn", "vrp",
            "vup",
        "cell-range-address", "axis", "series", "stock-gain-marker",
            "stock-loss-marker", "stock-range-line",
        "floor", "wall", "light",
        "attached-axis", "label-cell-address", "values-cell-range-address",
        "data-point", "data-label", "domain", "error-indicator", "mean-value",
            "regression-curve", "repeated",
        "dimension", "name",
        "categories", "grid", "major", "minor",
        "legend-align", "legend-position", "legend-expansion",
            "legend-expansion-aspect-ratio",
        "z", "bottom-end", "bottom-start", "top-end", "top-start", "bottom",
        "end", "start", "top",
        "chart:area", "chart:bar", "chart:bubble", "chart:circle",
            "chart:filled-radar", "chart:gantt", "chart:line", "chart:radar",
            "chart:ring", "chart:scatter", "chart:stock", "chart:surface");

    // Maps a chart:class value to the chart type; unknown classes count as bar charts.
    public static int elementIndex(String localName) {
        // Only the 'chart:'-prefixed strings at positions 90–101 are mapped, each to its position
        // minus 90. For example 'chart:line' sits at 96 and gives 6, and 'chart:surface' at 101
        // gives 11. A bare 'line' is not one of those strings, so it is treated like any other
        // name.
        switch (knownNames.indexOf(localName)) {
            case 90: return 0;
            case 92: return 2;
            case 93: return 3;
            case 94: return 4;
            case 95: return 5;
            case 96: return 6;
            case 97: return 7;
            case 98: return 8;
            case 99: return 9;
            case 100: return 10;
            case 101: return 11;
            // Position 91, 'chart:bar', has no case of its own and lands here with 1, the same as
            // a string such as 'x' at position 36 or any unlisted name.
            default: return 1;
        }
    }

    // Indices into knownNames
    private static final int AUTOMATIC_STYLES = 0;
    private static final int BODY = 1;
    private static final int FONT_FACE_DECLS = 2;
    private static final int SCRIPTS = 3;
    private static final int CHART = 4;
    /**
     * The short-named constants are plain positions like the rest. Each value must stay equal to
     * the position of the string it is meant to match, or attributes and children will be routed
     * to the wrong setter.
     */
    private static final int CTA = 24;
    private static final int CSI = 25;
    private static final int CH = 26;
    private static final int CW = 27;
    private static final int COLUMN_MAPPING = 28;
    private static final int ROW_MAPPING = 29;
    private static final int AA = 30;
    private static final int AHT = 31;
    private static final int AHP = 32;
    private static final int AKP = 33;
    private static final int FOOTER = 34;
    private static final int SUBTITLE = 35;
    private static final int X = 36;
    private static final int Y = 37;
    private static final int CSS = 38;
    private static final int P = 39;
    /**
     * Positions 40–51, between P and CELL_RANGE_ADDRESS, have no constants; the plot-area
     * attribute switch names them by literal number.
     */
    private static final int CELL_RANGE_ADDRESS = 52;
    private static final int DP = 53;
    private static final int DS = 54;
    private static final int STOCK_GAIN_MARKER = 55;
    private static final int STOCK_LOSS_MARKER = 56;
    private static final int STOCK_RANGE_LINE = 57;
    private static final int FLOOR = 58;
    private static final int WALL = 59;
    private static final int LIGHT = 60;
    private static final int CTY = 61;
    private static final int CAT = 62;
    private static final int CTP = 63;
    private static final int DDT = 64;
    private static final int DDL = 65;
    private static final int DOMAIN = 66;
    private static final int ERROR_INDICATOR = 67;
    private static final int MEAN_VALUE = 68;
    private static final int REGRESSION_CURVE = 69;
    private static final int REPEATED = 70;
    private static final int DIMENSION = 71;
    private static final int NAME = 72;
    private static final int CATEGORIES = 73;
    private static final int GRID = 74;
    /**
     * BB and BL are compared only in readGrid, against the index of the grid's class value,
     * 'major' and 'minor'.
     */
    private static final int BB = 75;
    private static final int BL = 76;
    private static final int LEGEND_ALIGN = 77;
    /**
     * AXSMV is matched as an attribute name inside the legend. Its value is then decoded through
     * the literal positions 82–89.
     */
    private static final int AXSMV = 78;
    private static final int LEGEND_EXPANSION = 79;
    private static final int LEGEND_EXPANSION_ASPECT_RATIO = 80;
    private static final int Z = 81;
    /**
     * END and START decode the legend-align value, and START also appears as literal 88 in the
     * legend-position switch. Positions 82–86 and 89 are used only as literals.
     */
    private static final int END = 87;
    private static final int START = 88;

    /**
     * Reads only the attributes of the current element and does not step into its children. The
     * getPrefix string of a cell-range-address attribute is returned, and a repeated one
     * overwrites the earlier one. With no such attribute the result is the empty string rather
     * than null. Every other attribute is reported as unexpected under 'chart:categories'.
     */
    public static String readCategories(ImportContext converter) {
        String results = "";// NOI18N
        while (converter.getXmlReader().hasDeclaredAttributes()) {
            if (knownNames.indexOf(converter.getXmlReader().getText())
                    == CELL_RANGE_ADDRESS) {
                results = converter.getXmlReader().getPrefix();
            } else {
                converter.reportUnexpectedTag("chart:categories",
                    converter.getXmlReader().getText());
            }
        }
        return results;
    }
    /**
     * Builds a ShapeStyle2 in two passes: the attribute loop, then hasNextToken, then the child
     * loop up to the end of 'data-label'. The x and y strings go through LengthUnits.toPoints
     * before reaching setWidth and setHeight. A new object is returned even when nothing matched,
     * so callers never receive null.
     */
    public static ShapeStyle2 readDataLabel(ImportContext converter) {
        ShapeStyle2 results = new ShapeStyle2(converter.getDeclarations());
        while (converter.getXmlReader().hasDeclaredAttributes()) {
            switch (knownNames.indexOf(converter.getXmlReader().getText())) {
                case CSI: results.setName(converter.getXmlReader().getPrefix());
                    break;
                case X: results.setWidth(LengthUnits.toPoints(converter.getXmlReader().getPrefix()));
                    break;
                case Y: results.setHeight(LengthUnits.toPoints(converter.getXmlReader().getPrefix()));
                    break;
                default: converter.reportUnexpectedTag("data-label",
                    converter.getXmlReader().getText());
            }
        }
        // Moves the reader past the attribute pass so that containsChild below starts on the
        // element's content; the same call precedes the other child loops that follow an attribute
        // loop.
        converter.getXmlReader().hasNextToken();
        while (converter.getXmlReader().containsChild(
            "data-label")) {
            switch (knownNames.indexOf(converter.getXmlReader().getText())) {
                // A p child hands getLocalName() to setLabel, and each further p calls it again.
                // Every other child, including anything nested inside it, is skipped whole.
                case P: results.setLabel(converter.getXmlReader().getLocalName());
                    break;
                default: converter.getXmlReader().skipElement();
            }
        }
        return results;
    }
    /**
     * Shared reader for the three stock marker elements. The element's own name is kept in ns and
     * reused both as the tag in unexpected-attribute reports and as the end name for the child
     * loop. The result is the style-name string, or null when the element has none.
     */
    public static String readCellRange(ImportContext converter) {
        // Captured before the attribute loop, because that loop reuses getText() for each
        // attribute name.
        String ns = converter.getXmlReader().getText();
        String results = null;
        while (converter.getXmlReader().hasDeclaredAttributes()) {
            switch (knownNames.indexOf(converter.getXmlReader().getText())) {
                case CSI: results = converter.getXmlReader().getPrefix();
                    break;
                default:
                    converter.reportUnexpectedTag(ns,
                        converter.getXmlReader().getText());
            }
        }
        converter.getXmlReader().hasNextToken();
        while (converter.getXmlReader().containsChild(ns)) {
            // The switch has only a default, so every child is skipped. The loop exists to consume
            // the element, so the caller resumes after its end tag.
            switch (knownNames.indexOf(converter.getXmlReader().getText())) {
                default: converter.getXmlReader().skipElement();
            }
        }
        return results;
    }
    /**
     * Fills a BoundedTextNode from a title element. x and y become the lower and upper bounds in
     * points, and a cell-range attribute's string goes to setLabelText. The text from a p child
     * goes to setValueText. parseChartDocument stores the result as the shape's spacing.
     */
    public static BoundedTextNode readTitle(ImportContext converter) {
        BoundedTextNode results = new BoundedTextNode(converter.getDeclarations());
        while (converter.getXmlReader().hasDeclaredAttributes()) {
            switch (knownNames.indexOf(converter.getXmlReader().getText())) {
                case CSI: results.setName(converter.getXmlReader().getPrefix());
                    break;
                case X: results.setLowerBound(
                    LengthUnits.toPoints(converter.getXmlReader().getPrefix()));
                    break;
                case Y: results.setUpperBound(
                    LengthUnits.toPoints(converter.getXmlReader().getPrefix()));
                    break;
                // The cell-range attribute is matched by CSS, position 38. This is the attribute
                // form, distinct from the cell-range-address name at 52.
                case CSS: results.setLabelText(converter.getXmlReader().getPrefix());
                    break;
                default: converter.reportUnexpectedTag("chart:title",
                    converter.getXmlReader().getText());
            }
        }
        converter.getXmlReader().hasNextToken();
        while (converter.getXmlReader().containsChild("title")) {
            switch (knownNames.indexOf(converter.getXmlReader().getText())) {
                case P: results.setValueText(
                    converter.getXmlReader().getLocalName());
                    break;
                default: converter.getXmlReader().skipElement();
            }
        }
        return results;
    }
    /**
     * Reads one series element into a TextFrame. depth is the default chart type handed in by the
     * plot-area reader, and a class attribute on the series overrides it through elementIndex. For
     * example, a series with class 'chart:line' inside a bar chart ends with depth 6 instead of 1.
     * Children add a series-wide data label, individual data points and a domain.
     */
    public static TextFrame readSeries(ImportContext converter, int depth) {
        TextFrame results = new TextFrame(converter.getDeclarations());
        // Set before the attributes are read, so a series without its own class keeps the
        // enclosing chart's type.
        results.setDepth(depth);
        while (converter.getXmlReader().hasDeclaredAttributes()) {
            // attached-axis, label-cell-address and values-cell-range-address hand their getPrefix
            // strings to setName6, setAltText and setTopText. Any unlisted attribute is reported
            // under 'chart:series'.
            switch (knownNames.indexOf(converter.getXmlReader().getText())) {
                case CTA:
                    results.setDepth(elementIndex(converter.getXmlReader().getPrefix()));
                    break;
                case CSI: results.setName(converter.getXmlReader().getPrefix());
                    break;
                case CTY: results.setName6(converter.getXmlReader().getPrefix());
                    break;
                case CAT: results.setAltText(converter.getXmlReader().getPrefix());
                    break;
                case CTP: results.setTopText(converter.getXmlReader().getPrefix());
                    break;
                default: converter.reportUnexpectedTag("chart:series",
                    converter.getXmlReader().getText());
            }
        }
        converter.getXmlReader().hasNextToken();
        while (converter.getXmlReader().containsChild("series")) {
            switch (knownNames.indexOf(converter.getXmlReader().getText())) {
                // Each data-label child is read fully by readDataLabel and passed to setBorder; a
                // second one calls setBorder again.
                case DDL: results.setBorder(readDataLabel(converter));
                    break;
                // A data point is parsed inline: its attributes, then hasNextToken, then its own
                // data-label children. It is then added to the list from results.getChildren(),
                // once per element whatever its repeated count.
                case DDT: {
                        ArrayList<ChildContext> children = results.getChildren();
                        ChildContext point = new ChildContext(converter.getDeclarations());
                        while (converter.getXmlReader().hasDeclaredAttributes()) {
                            switch (knownNames.indexOf(converter.getXmlReader().getText())) {
                                case CSI: point.setName(converter.getXmlReader().getPrefix());
                                    break;
                                // The repeated count is read with readIntValue rather than
                                // getPrefix and stored as the point's depth. Without it, the point
                                // keeps the depth the ChildContext constructor gives it.
                                case REPEATED: point.setDepth(converter.getXmlReader().readIntValue());
                                    break;
                                default:
                                    converter.reportUnexpectedTag("chart:data-point",
                                        converter.getXmlReader().getText());
                            }
                        }
                        converter.getXmlReader().hasNextToken();
                        while (converter.getXmlReader().containsChild("data-point")) {
                            switch (knownNames.indexOf(converter.getXmlReader().getText())) {
                                case DDL: point.setOwner(readDataLabel(converter));
                                    break;
                                default: converter.getXmlReader().skipElement();
                            }
                        }
                        // Added only after its attributes and children are read, so the point is
                        // complete when it enters the list.
                        children.add(point);
                        break;
                    }
                // Only the domain's cell-range-address attribute is read. domain starts empty, so
                // a domain without that attribute still calls setBottomText.
                case DOMAIN: {
                        String domain = "";// NOI18N
                        while (converter.getXmlReader().hasDeclaredAttributes()) {
                            switch (knownNames.indexOf(converter.getXmlReader().getText())) {
                                case CELL_RANGE_ADDRESS: domain = converter.getXmlReader().getPrefix();
                                    break;
                                default: converter.reportUnexpectedTag("chart:domain",
                                    converter.getXmlReader().getText());
                            }
                        }
                        results.setBottomText(domain);
                        break;
                    }
                // These are recognised but not modelled. Every element-level reportUnsupported
                // call in this file passes true, and every attribute-level one passes false.
                case ERROR_INDICATOR:
                case MEAN_VALUE:
                case REGRESSION_CURVE:
                    converter.reportUnsupported(1, true, "chart:series");
                    break;
                default: converter.getXmlReader().skipElement();
            }
        }
        return results;
    }
    /**
     * Reads a grid's attributes and records its style name on the axis frame according to its
     * class. Class 'major' (BB, 75) sends the style-name string to setPrimaryChartId, and 'minor'
     * (BL, 76) sends it to setSecondaryChartId. For example class='minor' with style-name='G2'
     * calls setSecondaryChartId("G2"). Any other class value leaves the frame unchanged. The
     * choice is made after the loop, so the two attributes may come in either order.
     */
    public static void readGrid(ChartFrame frame, ImportContext converter) {
        String nm = "";// NOI18N
        String cls = "";// NOI18N
        while (converter.getXmlReader().hasDeclaredAttributes()) {
            switch (knownNames.indexOf(converter.getXmlReader().getText())) {
                case CTA: nm = converter.getXmlReader().getPrefix();
                    break;
                case CSI: cls = converter.getXmlReader().getPrefix();
                    break;
                default: converter.reportUnexpectedTag("chart:grid",
                    converter.getXmlReader().getText());
            }
        }
        switch (knownNames.indexOf(nm)) {
            case BB: frame.setPrimaryChartId(cls);
                break;
            case BL: frame.setSecondaryChartId(cls);
                break;
            default:
        }
    }

    /**
     * Takes the archive from a new ImportContext, reads its /content.xml entry and returns the
     * chart shape built from it. It returns null when the entry is missing or no chart element was
     * read. No exception is caught here, so failures from the package or stream and an unknown
     * axis dimension all propagate to the caller.
     */
    public static ShapeNode2 parseChartDocument(OutputPosition stream)
            throws Exception {
        // A new Document2 is created for each call, so declarations gathered here are not shared
        // between parses.
        ImportContext converter = new ImportContext(stream, null, new Document2());
        PackagePart2 contentPart = converter.getArchive(
            ).getEntry("/content.xml");
        // A package without content.xml is not an error here; the caller just gets null.
        if (contentPart == null) return null;
        OdfStreamReader reader = new OdfStreamReader(contentPart.getStream());
        // Must precede the helper calls below, which reach the reader only through
        // converter.getXmlReader().
        converter.setXmlReader(reader);
        ImportContext.reportVersionTags(converter, "document-content");
        // results is cleared on entering body and again on entering the office chart element, and
        // replaced by each chart element inside. The return value is therefore the shape from the
        // last chart element read after the last body opened, and a later body with no chart makes
        // it null.
        ShapeNode2 results = null;
        while (reader.containsChild(
            "document-content")) {
            // This outermost loop switches on reader.getLocalName(), while the nested loops switch
            // on getText() of the same reader.
            switch (knownNames.indexOf(reader.getLocalName())) {
                case BODY: {
                        results = null;
                        while (converter.getXmlReader().containsChild(
                            "body")) {
                            switch (knownNames.indexOf(converter.getXmlReader().getText())) {
                                // Position 4, 'chart', matches both this office chart container
                                // and the chart element inside it, so the same constant serves at
                                // two levels.
                                case CHART: {
                                        results = null;
                                        while (converter.getXmlReader().containsChild("chart")) {
                                            switch (knownNames.indexOf(converter.getXmlReader().getText())) {
                                                case CHART:
                                                    // A fresh ShapeNode2 is built for each chart
                                                    // element. The type set here from class is read back
                                                    // by the plot-area case as the default for its
                                                    // series. That works because all attributes are
                                                    // handled before any child.
                                                    results = new ShapeNode2(
                                                        converter.getDeclarations());
                                                    while (converter.getXmlReader().hasDeclaredAttributes()) {
                                                        switch (knownNames.indexOf(converter.getXmlReader().getText())) {
                                                            case CTA:
                                                                results.setType(
                                                                elementIndex(
                                                                        converter.getXmlReader().getPrefix()));
                                                                break;
                                                            case CSI:
                                                                results.setName(
                                                                converter.getXmlReader().getPrefix());
                                                                break;
                                                            case CH:
                                                                results.setWidth(
                                                                    LengthUnits.toPoints(converter.getXmlReader().getPrefix()));
                                                                break;
                                                            case CW:
                                                                results.setHeight(
                                                                    LengthUnits.toPoints(converter.getXmlReader().getPrefix()));
                                                                break;
                                                            // Mapping attributes are accepted but not stored,
                                                            // and are reported with the attribute-level flag
                                                            // false.
                                                            case COLUMN_MAPPING:
                                                            case ROW_MAPPING:
                                                                converter.reportUnsupported(1, false, "chart:chart");
                                                                break;
                                                            default:
                                                                converter.reportUnexpectedTag(
                                                                    "chart:chart",
                                                                    converter.getXmlReader().getText());
                                                        }
                                                    }
                                                    converter.getXmlReader().hasNextToken();
                                                    // The attributes are finished at this point, so the
                                                    // type and name are already on results when the
                                                    // title, table, legend and plot area are read below.
                                                    while (converter.getXmlReader().containsChild("chart")) {
                                                        switch (knownNames.indexOf(converter.getXmlReader().getText())) {
                                                            // The chart title is read by readTitle and stored as
                                                            // the shape's spacing.
                                                            case AKP:
                                                                results.setSpacing(
                                                                readTitle(converter));
                                                                break;
                                                            // setBrush is called before convertTableChildren,
                                                            // which receives results.getBrush() as the target
                                                            // for the table's children.
                                                            case AA:
                                                                results.setBrush(
                                                                new TableLayout3(converter.getDeclarations()));
                                                                TableConverter.convertTableChildren(
                                                                    converter,
                                                                    results.getBrush());
                                                                break;
                                                            case AHT: {
                                                                    // The legend becomes a ChartScale. x and y become
                                                                    // min and max in points, legend-align and
                                                                    // legend-position become small integer codes, and
                                                                    // the finished object goes to setPen.
                                                                    ChartScale yax = new ChartScale(converter.getDeclarations());
                                                                    while (converter.getXmlReader().hasDeclaredAttributes()) {
                                                                        switch (knownNames.indexOf(converter.getXmlReader().getText())) {
                                                                            case CSI:
                                                                                yax.setName(
                                                                                converter.getXmlReader().getPrefix());
                                                                                break;
                                                                            case X:
                                                                                yax.setMin(
                                                                                    LengthUnits.toPoints(converter.getXmlReader().getPrefix()));
                                                                                break;
                                                                            case Y:
                                                                                yax.setMax(
                                                                                    LengthUnits.toPoints(converter.getXmlReader().getPrefix()));
                                                                                break;
                                                                            case LEGEND_ALIGN: {
                                                                                    int align = knownNames.indexOf(converter.getXmlReader().getPrefix());
                                                                                    // Yields 1 only when the value is 'start' (position
                                                                                    // 88). 'end' (87) and any other string yield 0.
                                                                                    yax.setAlignment(align != END && align == START ? 1 : 0);
                                                                                    break;
                                                                                }
                                                                            case AXSMV:
                                                                                // Values at positions 82–89 map to their position
                                                                                // minus 82, so 'bottom-end' gives 0, 'top-start' 3
                                                                                // and 'top' 7. Position 87, 'end', has no case and,
                                                                                // like any unlisted value, falls to the default 5.
                                                                                switch (knownNames.indexOf(converter.getXmlReader().getPrefix())) {
                                                                                    case 82:
                                                                                        yax.setSteps(0);
                                                                                        break;
                                                                                    case 83:
                                                                                        yax.setSteps(1);
                                                                                        break;
                                                                                    case 84:
                                                                                        yax.setSteps(2);
                                                                                        break;
                                                                                    case 85:
                                                                                        yax.setSteps(3);
                                                                                        break;
                                                                                    case 86:
                                                                                        yax.setSteps(4);
                                                                                        break;
                                                                                    case 88:
                                                                                        yax.setSteps(6);
                                                                                        break;
                                                                                    case 89:
                                                                                        yax.setSteps(7);
                                                                                        break;
                                                                                    default:
                                                                                        yax.setSteps(5);
                                                                                }
                                                                                break;
                                                                            // Both expansion attributes are reported as
                                                                            // unsupported and not stored on the legend.
                                                                            case LEGEND_EXPANSION:
                                                                            case LEGEND_EXPANSION_ASPECT_RATIO:
                                                                                converter.reportUnsupported(1, false, "chart:legend");
                                                                                break;
                                                                            default:
                                                                                converter.reportUnexpectedTag(
                                                                                    "chart:legend",
                                                                                    converter.getXmlReader().getText());
                                                                        }
                                                                    }
                                                                    // A p child under the legend is reported as
                                                                    // unsupported rather than stored; all other children
                                                                    // are skipped.
                                                                    while (converter.getXmlReader().containsChild("legend")) {
                                                                        switch (knownNames.indexOf(converter.getXmlReader().getText())) {
                                                                            case P:
                                                                                converter.reportUnsupported(1, true,
                                                                                    "chart:legend");
                                                                                break;
                                                                            default: converter.getXmlReader().skipElement();
                                                                        }
                                                                    }
                                                                    results.setPen(yax);
                                                                    break;
                                                                }
                                                            case AHP: {
                                                                    // Read before any series is parsed, so every series
                                                                    // in this plot area defaults to the type taken from
                                                                    // the chart's class attribute. If there was no
                                                                    // class, the default is whatever type ShapeNode2
                                                                    // starts with.
                                                                    int chartType = results.getType();
                                                                    // The plot area becomes a ChartAxisSettings. height
                                                                    // and width set the min and max values, and x and y
                                                                    // set the major and minor units, all in points. Its
                                                                    // axes, stock elements and series are added as the
                                                                    // children are read.
                                                                    ChartAxisSettings xax = new ChartAxisSettings(converter.getDeclarations());
                                                                    while (converter.getXmlReader().hasDeclaredAttributes()) {
                                                                        switch (knownNames.indexOf(converter.getXmlReader().getText())) {
                                                                            case CSI:
                                                                                xax.setName(
                                                                                converter.getXmlReader().getPrefix());
                                                                                break;
                                                                            case CH:
                                                                                xax.setMinValue(
                                                                                    LengthUnits.toPoints(converter.getXmlReader().getPrefix()));
                                                                                break;
                                                                            case CW:
                                                                                xax.setMaxValue(
                                                                                    LengthUnits.toPoints(converter.getXmlReader().getPrefix()));
                                                                                break;
                                                                            case X:
                                                                                xax.setMajorUnit(
                                                                                    LengthUnits.toPoints(converter.getXmlReader().getPrefix()));
                                                                                break;
                                                                            case Y:
                                                                                xax.setMinorUnit(
                                                                                    LengthUnits.toPoints(converter.getXmlReader().getPrefix()));
                                                                                break;
                                                                            // Positions 40–51, data-source-has-labels through
                                                                            // vup, and cell-range-address are accepted but not
                                                                            // stored.
                                                                            case 40:
                                                                            case 41:
                                                                            case 42:
                                                                            case 43:
                                                                            case 44:
                                                                            case 45:
                                                                            case 46:
                                                                            case 47:
                                                                            case 48:
                                                                            case 49:
                                                                            case 50:
                                                                            case 51:
                                                                            case CELL_RANGE_ADDRESS:
                                                                                converter.reportUnsupported(1, false,
                                                                                    "chart:plot-area");
                                                                                break;
                                                                            default:
                                                                                converter.reportUnexpectedTag("chart:plot-area",
                                                                                    converter.getXmlReader().getText());
                                                                        }
                                                                    }
                                                                    converter.getXmlReader().hasNextToken();
                                                                    while (converter.getXmlReader().containsChild(
                                                                        "plot-area")) {
                                                                        switch (knownNames.indexOf(converter.getXmlReader().getText())) {
                                                                            case DP: {
                                                                                    // Each axis element becomes a ChartFrame, which is
                                                                                    // added to the plot area only after its children are
                                                                                    // read.
                                                                                    ChartFrame cax = new ChartFrame(converter.getDeclarations());
                                                                                    while (converter.getXmlReader().hasDeclaredAttributes()) {
                                                                                        switch (knownNames.indexOf(converter.getXmlReader().getText())) {
                                                                                            case CSI:
                                                                                                cax.setName(
                                                                                                converter.getXmlReader().getPrefix());
                                                                                                break;
                                                                                            case DIMENSION:
                                                                                                // dimension must be x, y or z, giving index 0, 1 or
                                                                                                // 2. Any other value throws
                                                                                                // IllegalArgumentException, which nothing in this
                                                                                                // file catches, so the whole parse ends.
                                                                                                switch (knownNames.indexOf(converter.getXmlReader().getPrefix())) {
                                                                                                    case X:
                                                                                                        cax.setIndex(
                                                                                                            0);
                                                                                                        break;
                                                                                                    case Y:
                                                                                                        cax.setIndex(
                                                                                                            1);
                                                                                                        break;
                                                                                                    case Z:
                                                                                                        cax.setIndex(
                                                                                                            2);
                                                                                                        break;
                                                                                                    default:
                                                                                                        throw new IllegalArgumentException(
                                                                                                            "Unexpected axis type"); // NOI18N
                                                                                                }
                                                                                                break;
                                                                                            case NAME:
                                                                                                cax.setName2(converter.getXmlReader().getPrefix());
                                                                                                break;
                                                                                            default:
                                                                                                converter.reportUnexpectedTag(
                                                                                                    "chart:axis",
                                                                                                    converter.getXmlReader().getText());
                                                                                        }
                                                                                    }
                                                                                    converter.getXmlReader().hasNextToken();
                                                                                    // Axis children: categories set the description,
                                                                                    // grid may set a chart id, and a title is reported
                                                                                    // as unsupported.
                                                                                    while (converter.getXmlReader().containsChild(
                                                                                        "axis")) {
                                                                                        switch (knownNames.indexOf(converter.getXmlReader().getText())) {
                                                                                            // The description is the categories'
                                                                                            // cell-range-address string, or empty when the
                                                                                            // categories element has none.
                                                                                            case CATEGORIES:
                                                                                                cax.setDescription(
                                                                                                readCategories(converter));
                                                                                                break;
                                                                                            // readGrid may set this axis frame's primary or
                                                                                            // secondary chart id, depending on whether the grid
                                                                                            // is major or minor.
                                                                                            case GRID:
                                                                                                readGrid(cax,
                                                                                                converter);
                                                                                                break;
                                                                                            case AKP:
                                                                                                converter.reportUnsupported(1, true,
                                                                                                    "chart:axis");
                                                                                                break;
                                                                                            default: converter.getXmlReader().skipElement();
                                                                                        }
                                                                                    }
                                                                                    xax.addAxisItem(cax);
                                                                                    break;
                                                                                }
                                                                            // All three stock elements go through readCellRange,
                                                                            // which returns the element's style-name string or
                                                                            // null. Gain, loss and range line go to the X, Y and
                                                                            // Z axis name setters respectively.
                                                                            case STOCK_GAIN_MARKER:
                                                                                xax.setXAxisName(
                                                                                readCellRange(converter));
                                                                                break;
                                                                            case STOCK_LOSS_MARKER:
                                                                                xax.setYAxisName(
                                                                                readCellRange(converter));
                                                                                break;
                                                                            case STOCK_RANGE_LINE:
                                                                                xax.setZAxisName(
                                                                                readCellRange(converter));
                                                                                break;
                                                                            // chartType was captured when the plot area began,
                                                                            // so every series here gets the chart's type as its
                                                                            // default, wherever it appears among the children.
                                                                            case DS:
                                                                                xax.addSeries(
                                                                                readSeries(converter,
                                                                                chartType));
                                                                                break;
                                                                            case FLOOR:
                                                                            case WALL:
                                                                            case LIGHT:
                                                                                converter.reportUnsupported(1, true,
                                                                                    "chart:plot-area");
                                                                                break;
                                                                            default: converter.getXmlReader().skipElement();
                                                                        }
                                                                    }
                                                                    // The plot-area settings are stored on the shape
                                                                    // through setFont once all its children have been
                                                                    // read.
                                                                    results.setFont(xax);
                                                                    break;
                                                                }
                                                            // Footer and subtitle are recognised at chart level
                                                            // but not modelled.
                                                            case FOOTER:
                                                            case SUBTITLE:
                                                                converter.reportUnsupported(1, true, "chart:chart");
                                                                break;
                                                            default: converter.getXmlReader().skipElement();
                                                        }
                                                    }
                                                    break;
                                                // Positions 11–23, calculation-settings through
                                                // variable-decls, are known office chart children.
                                                // They are reported as unsupported rather than
                                                // skipped silently.
                                                case 11:
                                                case 12:
                                                case 13:
                                                case 14:
                                                case 15:
                                                case 16:
                                                case 17:
                                                case 18:
                                                case 19:
                                                case 20:
                                                case 21:
                                                case 22:
                                                case 23:
                                                    converter.reportUnsupported(1, true, "office:chart");
                                                    break;
                                                default: converter.getXmlReader().skipElement();
                                            }
                                        }
                                        break;
                                    }
                                // Positions 5–10 are the other body kinds, text through
                                // spreadsheet. They are reported as unsupported, and nothing is
                                // built for them.
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                case 9:
                                case 10:
                                    converter.reportUnsupported(1, true,
                                        "office:body");
                                    break;
                                default: converter.getXmlReader().skipElement();
                            }
                        }
                        break;
                    }
                // Font faces and scripts are reported as unsupported at document-content level.
                case FONT_FACE_DECLS:
                case SCRIPTS:
                    converter.reportUnsupported(1, true,
                        "office:document-content");
                    break;
                // Automatic styles are handed to AutomaticStylesReader with the same converter, so
                // it continues reading from the same shared reader.
                case AUTOMATIC_STYLES:
                    AutomaticStylesReader.readStyles(converter);
                    break;
                default: reader.skipElement();
            }
        }
        return results;
    }
}

/*
 * Parses a chart space part into the chart model. readChartSpace starts from a chart reference
 * element, resolves its id attribute to a part, and wraps a new ShapeNode5 in a DrawingShape. It
 * then passes the parser to readChartSpaceChildren and afterwards reads the theme, color style and
 * chart style parts. readChartSpaceChildren dispatches each chartSpace child by its position in
 * tagNames, handing off to the static readers for external data, chart data, format overrides and
 * color map overrides, and builds a ChartDocument with a LayoutContext2 for the chart and plotArea
 * children. Every switch depends on tagNames positions, so the list and the case numbers must
 * change together, and because all readers share the parser's token position they run strictly in
 * document order.
 */
package app.layout;

import app.core.OrderedDictionary;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.XmlReader;
import java.util.ArrayList;

/**
 * Reads a chartSpace XML part and fills the corresponding {@link ShapeNode5}.
 * <p>
 * Both the classic chart and the chartex schema are handled; the namespace of the
 * part decides which one is in use.
 */
public final class ChartSpaceReader extends BaseEffectReader
{
    // ==================== FIELDS ====================
    /**
     * The parser the chart space is read from.
     */
    public DocumentParser reader;

    /**
     * List of known named children.
     */
    public static final StringIndexMap tagNames = new StringIndexMap(
            "id", "chart", "date1904", "externalData", "lang", "pivotSource",
            "protection", "roundedCorners", "spPr", "style", "txPr", "userShapes",
            "AlternateContent", "clrMapOvr", "extLst", "printSettings",
            /*
             * Chart Data
             */
            "chartData", "fmtOvrs", "data",
            "fmtOvr", "bg1", "tx1", "bg2", "tx2", "accent1",
            "accent2", "accent3", "accent4", "accent5", "accent6",
            "hlink", "folHlink",
            "autoUpdate", "numDim", "strDim",
            /*
             * Alternate Content
             */
            "Fallback", "Choice",
            /*
             * Chart Settings
             */
            "autoTitleDeleted", "backWall", "dispBlanksAs",
            "floor", "legend", "pivotFmts", "plotArea", "plotVisOnly",
            "showDLblsOverMax", "sideWall", "title", "view3D",
            /*
             * Other Elements
             */
            "areaChart", "area3DChart", "lineChart", "line3DChart",
            "stockChart", "radarChart", "scatterChart", "pieChart",
            "pie3DChart", "doughnutChart", "barChart", "bar3DChart",
            "ofPieChart", "surfaceChart", "surface3DChart", "bubbleChart",
            "valAx", "catAx", "dateAx", "serAx",
            "layout", "dTable", "plotAreaRegion", "axis",
            "plotSurface", "series", "axId", "dLbls", "dropLines",
            "ser", "varyColors", "grouping", "gapDepth", "barDir",
            "gapWidth", "shape", "overlap", "serLines", "bubble3D",
            "bubbleScale", "showNegBubbles", "sizeRepresents",
            "firstSliceAng", "holeSize", "hiLowLines", "marker",
            "smooth", "upDownBars", "custSplit", "ofPieType",
            "secondPieSize", "splitPos", "splitType", "radarStyle",
            "scatterStyle", "bandFmts", "wireframe"
    );


    /**
     * Constructs a ChartSpaceReader.
     *
     * @param reader The document parser for XML reading.
     */
    public ChartSpaceReader(DocumentParser reader)
    {
        // Keeps the parser so that the instance methods readAlternateContent and
        // readPlotAreaRegions read from the same DocumentParser as the static caller that created
        // this object.
        this.reader = reader;
    }

    // ==================== LAYOUT ====================

    public static ColorMap readLayout(DocumentParser reader) {
        // Reads the color mapping attributes bg1 through folHlink of a clrMapOvr element into a
        // new ColorMap. Attributes that are absent leave the matching fields as the new
        // ColorMap has them.
        ColorMap layout = new ColorMap();
        // Walks the attributes of the current element and looks each attribute name up in
        // tagNames, so only names at positions 20 to 31 (bg1 through folHlink) are stored; for
        // example accent3 sits at 26 and fills accent3. Any other name falls through the switch
        // without effect, and a repeated attribute keeps its last value.
        XmlTokenReader r = reader.getNumbering();
        while (r.hasDeclaredAttributes()) {
            int index = tagNames.indexOf(r.getText());
            switch (index) {
                case 20:
                    layout.background1 = r.getPrefix();
                    break;
                case 21:
                    layout.text1 = r.getPrefix();
                    break;
                case 22:
                    layout.background2 = r.getPrefix();
                    break;
                case 23:
                    layout.text2 = r.getPrefix();
                    break;
                case 24:
                    layout.accent1 = r.getPrefix();
                    break;
                case 25:
                    layout.accent2 = r.getPrefix();
                    break;
                case 26:
                    layout.accent3 = r.getPrefix();
                    break;
                case 27:
                    layout.accent4 = r.getPrefix();
                    break;
                case 28:
                    layout.accent5 = r.getPrefix();
                    break;
                case 29:
                    layout.accent6 = r.getPrefix();
                    break;
                case 30:
                    layout.hyperlink = r.getPrefix();
                    break;
                case 31:
                    layout.followedHyperlink = r.getPrefix();
                    break;
            }
        }

        // Moves past the element's start, then discards every child until the clrMapOvr element
        // ends, so the caller resumes after it.
        r.hasNextToken();
        while (r.containsChild("clrMapOvr")) {
            skipIgnored(r);
        }
        return layout;
    }

    // ==================== ROOT ====================

    public static DrawingShape readChartSpace(DocumentParser reader) throws Exception {
        // The parser must be positioned on a chart reference element; any other element name makes
        // the method return null without reading anything.
        XmlReader r = reader.getNumbering();
        if (!"chart".equals(r.getText())) {
            return null;
        }

        String id = null;

        // 1. Resolve the required 'r:id' using the standard attribute iterator.
        while (r.hasDeclaredAttributes()) {
            // Only the attribute whose name is at position 0 of tagNames (id) is kept; if id
            // appears twice, the last value wins.
            int index = tagNames.indexOf(r.getText());
            switch (index) {
                case 0:
                    id = r.getPrefix();
                    break;
            }
        }
        // A missing or blank id yields null, because no part can be opened without it.
        if (!StringUtils.hasText(id)) {
            return null;
        }

        // 2. Open the ChartSpace Part
        XmlCursor cur = reader.pushPart(id);
        // pushPart above opened the chart space part and is paired with the final popContext. The
        // new DrawingShape is made current with switchNode before any child is read, so all
        // reading below runs with it as the current node.
        DrawingShape shape = new DrawingShape(reader.getStyles(), (byte) 0);
        reader.switchNode(shape);

        // 3. Create the chart part
        boolean isChartEx = Text2.equalsNullSafe(cur.getValue(),
                NamespaceUris2.getUri(28, false));
        // isChartEx is true when the part's cursor value equals the URI that getUri returns for 28
        // with a false flag. It is passed to ShapeNode5, and the plot-area reader compares against
        // the same URI to decide whether to add a leading PairedOperator.
        ShapeNode5 part = new ShapeNode5(id, isChartEx);
        shape.setContainer(part);

        // 4. Read Main Chart
        readChartSpaceChildren(reader,part);

        // 5. Read the related parts
        part.setTextBody(ThemeReader.readTheme(reader));

        // The flag passed to getUri below is true only when the builder factory level is 2. Each
        // optional sub part is read only if openSubPart returns non-null, and its popContext runs
        // only in that case, so contexts stay balanced whether or not the sub part exists.
        boolean strict = reader.getBuilderFactory().getLevel() == 2;
        if (reader.openSubPart(cur.getPart(),
                NamespaceUris2.getUri(22, strict)) != null) {
            part.setLayout(ColorStyleReader.readColorStyle(reader));
            reader.popContext();
        }

        if (reader.openSubPart(cur.getPart(),
                NamespaceUris2.getUri(23, strict)) != null) {
            part.setFrameData(ChartStyleReader.readChartStyle(reader));
            reader.popContext();
        }

        // closeNode(18) runs after the main chart, theme and both optional sub parts have been
        // read, and the final popContext undoes pushPart before the shape is returned.
        reader.closeNode(18);

        reader.popContext();

        return shape;
    }

    /**
     * For chart types 10 and 11 whose property 15 is 0, adjusts the modes of
     * the start and end axes.
     */
    public static void normalizeAxes(LayoutContext2 ctx) {
        // Checks every chart group in the context. Property 15 is where the plot-area loop stores
        // the barDir code, and groups of type 10 or 11 whose code there is 0 get their axes
        // adjusted; the cast to Endpoints2 assumes such groups implement it. The start axis gets
        // label side 1 only when it is not in second mode, the end axis gets label side 0 only
        // when it is, and applyTitleRotation is called on each changed axis.
        for (Item2 ct : ctx.getChildren()) {
            if ((ct.getChartType() == 10 || ct.getChartType() == 11)
                    && (int) ct.getProperties().getProperty(15) ==0) {

                Endpoints2 sub = (Endpoints2) ct;

                if (!sub.getStart().isSecondMode()) {
                    sub.getStart().setLabelSide(1);
                    AxisParser.applyTitleRotation(sub.getStart());
                }
                if (sub.getEnd().isSecondMode()) {
                    sub.getEnd().setLabelSide(0);
                    AxisParser.applyTitleRotation(sub.getEnd());
                }
            }
        }
    }

    /**
     * Reads an externalData element, reached both from chartSpace and from chartData. A blank or
     * missing id returns at once. Otherwise openStream(id) gives the path, and when that is null
     * the name from resolveName(id) is stored as alt text instead. The autoUpdate attribute
     * (default true) sets the enabled flag, and an autoUpdate child, read afterwards, overrides it
     * with its own val.
     */
    public static void readExternalData(ShapeNode5 part,DocumentParser parser) throws Exception {
        XmlTokenReader r = parser.getNumbering();
        // The id attribute is read with an empty default, so an absent id and an empty one both
        // take the early return below.
        String id = r.findAttribute("id","");

        if (!StringUtils.hasText(id)) {
            return;
        }
        part.setPath(parser.openStream(id));

        if (part.getPath() == null) {
            part.setAltText(parser.resolveName(id));
        }

        part.setEnabled(r.readBooleanOr("autoUpdate", true));
        // Steps into the element's children before the child loop; any child other than autoUpdate
        // is skipped.
        r.hasNextToken();
        while (r.containsChild("externalData")) {
            int index = tagNames.indexOf(r.getText());
            switch (index) {
                case 32:
                    // autoUpdate
                    part.setEnabled(r.readBooleanOr("val", true));
                    break;
                default:
                    skipUnknown(r);
                    break;
            }
        }
    }

    /**
     * The ChartSpaceReader instance exists only to reach the instance readers; its reader field
     * holds the same DocumentParser as parser.
     */
    public static void readChartSpaceChildren(DocumentParser parser, ShapeNode5 part) throws Exception {
        XmlTokenReader r = parser.getNumbering();
        ChartSpaceReader reader = new ChartSpaceReader(parser);


        // Each chartSpace child is dispatched on its tagNames position and unknown children are
        // skipped. A child that appears twice is read twice, so its setter is called again with
        // the later value.
        while (r.containsChild("chartSpace")) {
            int index = tagNames.indexOf(r.getText());
            switch (index) {
                /*
                 * Root Settings
                 */
                case 2:
                    // date1904
                    part.setHidden(r.readBooleanOr("val", false));
                    break;
                case 3:
                    readExternalData(part,parser);
                    break;
                case 4:
                    // langVal
                    part.setLabel(r.findAttribute("val", ""));
                    break;
                case 5:
                    part.setPaint(ChartElementParser.parsePivotSource(parser));
                    break;
                case 6:
                    part.setStyle(ChartElementParser.parseProtection(r));
                    break;
                case 7:
                    // roundedVal
                    part.setVisible(r.readBooleanOr("val", true));
                    break;
                case 8:
                    // spPr and txPr are parsed into the objects returned by getOrCreateRuns and
                    // getOrCreateTextFrame rather than into freshly made ones.
                    ChartElementParser.parseShapeProperties(parser,part.getOrCreateRuns());
                    break;
                case 9:
                    // styleVal
                    part.setLevel(r.getIntOr("val", 0));
                    break;
                case 10:
                    ChartElementParser.parseTextStyle(parser,part.getOrCreateTextFrame());
                    break;
                case 11:
                    // userShapes
                    UserShapesReader.readUserShapes(parser,r.findAttribute("id",""));
                    break;
                case 12:
                    reader.readAlternateContent(part);
                    break;
                case 13:
                    // clrMapOvr is turned into a ColorMap by readLayout and stored with
                    // setGeometry.
                    part.setGeometry(ChartSpaceReader.readLayout(parser));
                    break;
                case 14:
                    part.setExtensions(ExtListReader.readExtensions(parser));
                    break;
                case 15:
                    // printSettings is consumed without storing anything.
                    skipIgnored(r);
                    break;
                case 16:
                    readChartData(part,parser);
                    break;
                case 17:
                    // Each fmtOvr is appended to the part's child list in document order.
                    readFormatOverrides(part.getOrCreateChildren(),parser);
                    break;
                case 1:
                    // Chart Settings
                    ChartDocument settings = new ChartDocument();
                    // Reads the chart element's children into a fresh ChartDocument, which is
                    // attached with setOwner only after the whole element has been read. Boolean
                    // children such as autoTitleDeleted, plotVisOnly and showDLblsOverMax default
                    // to true when val is missing.
                    while (reader.reader.getNumbering().containsChild("chart")) {
                        index = tagNames.indexOf(reader.reader.getNumbering().getText());
                        switch (index) {
                            case 37:
                                settings.setLocked(reader.reader.getNumbering().readBooleanOr("val", true));
                                break;
                            case 38:
                                // backWall, floor and sideWall (positions 38, 40 and 46) are each
                                // parsed by parseMultiLevelRef and stored in separate settings
                                // fields.
                                settings.setWallStyle(ChartElementParser.parseMultiLevelRef(reader.reader));
                                break;
                            case 39:
                                // dispBlanksAs is converted to a code by ChartEnums and stored
                                // with setVersion; an absent val is passed on as an empty string.
                                settings.setVersion(ChartEnums.dispBlanksAsCode(reader.reader.getNumbering().findAttribute("val", "")));
                                break;
                            case 40:
                                settings.setAreaStyle(ChartElementParser.parseMultiLevelRef(reader.reader));
                                break;
                            case 41:
                                settings.setLegend(ChartElementParser.parseLegend(reader.reader));
                                break;
                            case 42:
                                settings.setItemList(ChartElementParser.parsePivotFormats(reader.reader));
                                break;
                            case 44:
                                // plotVisOnly
                                settings.setAutoScale(reader.reader.getNumbering().readBooleanOr("val", true));
                                break;
                            case 45:
                                settings.setManualLayout(reader.reader.getNumbering().readBooleanOr("val", true));
                                break;
                            case 46:
                                settings.setBorderStyle(ChartElementParser.parseMultiLevelRef(reader.reader));
                                break;
                            case 47:
                                // The title parser receives the settings object while it is still
                                // being built, so any settings it consults are only those filled
                                // in before the title element.
                                settings.setTitle(ChartElementParser.parseChartTitle(settings, reader.reader));
                                break;
                            case 48:
                                settings.setEffect(ChartElementParser.parseView3D(reader.reader));
                                break;
                            case 43:
                                // Variables
                                LayoutContext2 ctx;

                                // Plot Area
                                ctx = new LayoutContext2(settings);

                                // When the current element's value matches the same URI that
                                // marked the part as chartex, a PairedOperator is added first. It
                                // then becomes the child that axes and plot-area regions later
                                // obtain from firstChild.
                                if (Text2.equalsNullSafe(reader.reader.getNumbering().getValue(),
                                        NamespaceUris2.getUri(28, false))) {
                                    ctx.addChild(new PairedOperator());
                                }
                                // Each plotArea child is dispatched by position, and chart groups
                                // are added to the context in document order.
                                while (reader.reader.getNumbering().containsChild("plotArea")) {
                                    index = tagNames.indexOf(reader.reader.getNumbering().getText());
                                    switch (index) {
                                        case 14:
                                            // extLst
                                            ctx.setExtensions(ExtListReader.readExtensions(reader.reader));
                                            break;
                                        case 49:
                                        case 50:
                                        case 51:
                                        case 52:
                                        case 53:
                                        case 54:
                                        case 55:
                                        case 56:
                                        case 57:
                                        case 58:
                                        case 59:
                                        case 60:
                                        case 61:
                                        case 62:
                                        case 63:
                                        case 64: {
                                            // Chart type groups
                                            String name = reader.reader.getNumbering().getText();
                                            int type;
                                            switch (tagNames.indexOf(name)) {
                                                case 49:
                                                    type = 0;
                                                    break;
                                                case 50:
                                                    type = 1;
                                                    break;
                                                case 51:
                                                    type = 2;
                                                    break;
                                                case 52:
                                                    type = 3;
                                                    break;
                                                case 53:
                                                    type = 4;
                                                    break;
                                                case 54:
                                                    type = 5;
                                                    break;
                                                case 55:
                                                    type = 6;
                                                    break;
                                                case 56:
                                                    type = 7;
                                                    break;
                                                case 57:
                                                    type = 8;
                                                    break;
                                                case 58:
                                                    type = 9;
                                                    break;
                                                case 59:
                                                    type = 10;
                                                    break;
                                                case 60:
                                                    type = 11;
                                                    break;
                                                case 61:
                                                    type = 12;
                                                    break;
                                                case 62:
                                                    type = 13;
                                                    break;
                                                case 63:
                                                    type = 14;
                                                    break;
                                                case 64:
                                                    type = 15;
                                                    break;
                                                default:
                                                    throw new IllegalArgumentException("Unexpected tag name");
                                            }
                                            Item2 chart;
                                            switch (type) {
                                                case 0:
                                                    chart = new IndexedRangeField();
                                                    break;
                                                case 1:
                                                    chart = new PageRef();
                                                    break;
                                                case 2:
                                                    chart = new BaseShape();
                                                    break;
                                                case 3:
                                                    chart = new ContainerNode2();
                                                    break;
                                                case 4:
                                                    chart = new IndexedOperand();
                                                    break;
                                                case 5:
                                                    chart = new ShapeNode7();
                                                    break;
                                                case 6:
                                                    chart = new ListLevelNode();
                                                    break;
                                                case 7:
                                                    chart = new AlwaysTrueNode();
                                                    break;
                                                case 8:
                                                    chart = new FixedEightFormat();
                                                    break;
                                                case 9:
                                                    chart = new ChartConfig();
                                                    break;
                                                case 10:
                                                    chart = new ChartSeriesView();
                                                    break;
                                                case 11:
                                                    chart = new ListNumbering2();
                                                    break;
                                                case 12:
                                                    chart = new DoubleRecord();
                                                    break;
                                                case 13:
                                                    chart = new TableCellRange();
                                                    break;
                                                case 14:
                                                    chart = new ParagraphBreakType();
                                                    break;
                                                case 15:
                                                    chart = new PartMetrics();
                                                    break;
                                                default:
                                                    throw new IllegalArgumentException("Unexpected chart type.");
                                            }
                                            // Reads the group's children until its end, storing
                                            // each setting in the group's property store under a
                                            // fixed key; for example, gapWidth goes under 11 and
                                            // barDir under 15. Keys here must match what
                                            // normalizeAxes and other readers of the properties
                                            // expect.
                                            while (reader.reader.getNumbering().containsChild(name)) {
                                                index = tagNames.indexOf(reader.reader.getNumbering().getText());
                                                switch (index) {
                                                    case 14:
                                                        // extLst
                                                        chart.getProperties().setProperty(36, ExtListReader.readExtensions(reader.reader));
                                                        break;
                                                    case 75:
                                                        // axId
                                                        chart.addAxis(reader.reader.getNumbering().getIntOr("val", 0));
                                                        break;
                                                    case 76:
                                                        // dLbls
                                                        chart.getProperties().setProperty(3, ChartElementParser.parseSeries(reader.reader, chart));
                                                        break;
                                                    case 77:
                                                        // dropLines
                                                        chart.getProperties().setProperty(5, Boolean.TRUE);
                                                        ChartElementParser.parseShapePropertiesList(reader.reader, (ParaContext) chart.getProperties().getProperty(4));
                                                        break;
                                                    case 78: {
                                                        // ser
                                                        ChartModel series = ChartSeriesParser.parseSeries(reader.reader, chart, null);
                                                        // Series with no points are parsed, so their tokens
                                                        // are consumed, but they are not added to the group.
                                                        if (series.getPointCount() > 0) {
                                                            chart.addSeries(series);
                                                        }
                                                        break;
                                                    }
                                                    case 79:
                                                        // varyColors
                                                        chart.getProperties().setProperty(14, reader.reader.getNumbering().readBooleanOr("val", true));
                                                        break;
                                                    case 80:
                                                        // grouping
                                                        chart.getProperties().setProperty(12, ChartEnums.barGroupingCode(reader.reader.getNumbering().findAttribute("val", "")));
                                                        break;
                                                    case 81:
                                                        // gapDepth
                                                        chart.getProperties().setProperty(10, reader.reader.getNumbering().getIntOr("val", 150));
                                                        break;
                                                    case 82:
                                                        // barDir
                                                        chart.getProperties().setProperty(15, ChartEnums.barDirectionCode(reader.reader.getNumbering().findAttribute("val", "")));
                                                        break;
                                                    case 83:
                                                        // gapWidth
                                                        chart.getProperties().setProperty(11, reader.reader.getNumbering().getIntOr("val", 150));
                                                        break;
                                                    case 84:
                                                        // shape
                                                        chart.getProperties().setProperty(16, ChartEnums.bar3dShapeCode(reader.reader.getNumbering().findAttribute("val", "")));
                                                        break;
                                                    case 85:
                                                        // overlap
                                                        chart.getProperties().setProperty(17, reader.reader.getNumbering().getIntOr("val", 0));
                                                        break;
                                                    case 86:
                                                        // serLines
                                                        chart.getProperties().setProperty(9, Boolean.TRUE);
                                                        ChartElementParser.parseShapePropertiesList(reader.reader, (ParaContext) chart.getProperties().getProperty(8));
                                                        break;
                                                    case 87:
                                                        // bubble3D
                                                        chart.getProperties().setProperty(18, reader.reader.getNumbering().readBooleanOr("val", true));
                                                        break;
                                                    case 88:
                                                        // bubbleScale
                                                        chart.getProperties().setProperty(19, reader.reader.getNumbering().getIntOr("val", 0));
                                                        break;
                                                    case 89:
                                                        // showNegBubbles
                                                        chart.getProperties().setProperty(20, reader.reader.getNumbering().readBooleanOr("val", true));
                                                        break;
                                                    case 90:
                                                        // sizeRepresents
                                                        chart.getProperties().setProperty(21, ChartEnums.dispUnitsAltCode(reader.reader.getNumbering().findAttribute("val", "")));
                                                        break;
                                                    case 91:
                                                        // firstSliceAng
                                                        chart.getProperties().setProperty(22, reader.reader.getNumbering().getIntOr("val", 0));
                                                        break;
                                                    case 92:
                                                        // holeSize
                                                        chart.getProperties().setProperty(23, reader.reader.getNumbering().getIntOr("val", 10));
                                                        break;
                                                    case 93:
                                                        // hiLowLines
                                                        chart.getProperties().setProperty(7, Boolean.TRUE);
                                                        ChartElementParser.parseShapePropertiesList(reader.reader, (ParaContext) chart.getProperties().getProperty(6));
                                                        break;
                                                    case 94:
                                                        // marker
                                                        chart.getProperties().setProperty(24, reader.reader.getNumbering().readBooleanOr("val", true));
                                                        break;
                                                    case 95:
                                                        // smooth
                                                        chart.getProperties().setProperty(25, reader.reader.getNumbering().readBooleanOr("val", true));
                                                        break;
                                                    case 96: {
                                                        // upDownBars
                                                        ShapeOptions bars = new ShapeOptions();
                                                        // Up/down bars are parsed into a new ShapeOptions,
                                                        // which is then stored under key 26.
                                                        ChartElementParser.parseUpDownBars(reader.reader, bars);
                                                        chart.getProperties().setProperty(26, bars);
                                                        break;
                                                    }
                                                    case 97:
                                                        // custSplit
                                                        chart.getProperties().setProperty(27, ChartElementParser.parseCustSplit(reader.reader.getNumbering()));
                                                        break;
                                                    case 98:
                                                        // ofPieType
                                                        chart.getProperties().setProperty(28, ChartEnums.pieBarTypeCode(reader.reader.getNumbering().findAttribute("val", "")));
                                                        break;
                                                    case 99:
                                                        // secondPieSize
                                                        chart.getProperties().setProperty(29, reader.reader.getNumbering().getIntOr("val", 75));
                                                        break;
                                                    case 100:
                                                        // splitPos
                                                        chart.getProperties().setProperty(30, reader.reader.getNumbering().readDoubleOr("val", 0.0));
                                                        break;
                                                    case 101:
                                                        // splitType
                                                        chart.getProperties().setProperty(31, ChartEnums.dLblsTypeCode(reader.reader.getNumbering().findAttribute("val", "")));
                                                        break;
                                                    case 102:
                                                        // radarStyle
                                                        chart.getProperties().setProperty(32, ChartEnums.radarStyleCode(reader.reader.getNumbering().findAttribute("val", "")));
                                                        break;
                                                    case 103:
                                                        // scatterStyle
                                                        chart.getProperties().setProperty(33, ChartEnums.scatterStyleCode(reader.reader.getNumbering().findAttribute("val", "")));
                                                        break;
                                                    case 104:
                                                        // bandFmts
                                                        ChartElementParser.parseBandFormats(reader.reader, (MarkerStore) chart.getProperties().getProperty(34));
                                                        break;
                                                    case 105:
                                                        // wireframe
                                                        chart.getProperties().setProperty(35, reader.reader.getNumbering().readBooleanOr("val", true));
                                                        break;
                                                    default:
                                                        skipUnknown(reader.reader.getNumbering());
                                                        break;
                                                }
                                            }
                                            // The group is added once its element is fully read,
                                            // even when it ends up with no series.
                                            ctx.addChild(chart);
                                            break;
                                        }
                                        case 71:
                                            // Regions and Series
                                            reader.readPlotAreaRegions(ctx);
                                            break;
                                        case 72:
                                            // ChartEx schema axes
                                        case 65:
                                        case 66:
                                        case 67:
                                        case 68:
                                            // axis (chartex) falls through to the four classic
                                            // axis types. Every axis is parsed against the
                                            // context's first child, so each receives whatever
                                            // firstChild returns at that point in the document.
                                            ctx.addItem(AxisParser.parse(reader.reader,ctx.firstChild()));
                                            break;
                                        case 8:
                                            // spPr
                                            ChartElementParser.parseShapeProperties(reader.reader,ctx.getPathCache());
                                            break;
                                        case 69:
                                            // layout
                                            ctx.setStyle(ChartElementParser.parseManualLayout(reader.reader));
                                            break;
                                        case 70:
                                            // dTable
                                            ctx.setMeasure(ChartElementParser.parseDataTable(reader.reader));
                                            break;
                                        default:
                                            skipUnknown(reader.reader.getNumbering());
                                            break;
                                    }
                                }
                                // Axis label sides are adjusted only after every group and axis of
                                // the plot area is known; the context is then stored on the
                                // settings.
                                normalizeAxes(ctx);
                                settings.setLayoutContext(ctx);
                                break;
                            case 14:
                                // extLst
                                settings.setExtensions(ExtListReader.readExtensions(reader.reader));
                                break;
                            default:
                                skipUnknown(reader.reader.getNumbering());
                                break;
                        }
                    }

                    // The settings are attached even when the chart element had no children.
                    part.setOwner(settings);
                    break;
                default:
                    skipUnknown(r);
                    break;
            }
        }
    }

    // ==================== DATA ====================

    /**
     * Reads the chartData element.
     */
    public static void readChartData(ShapeNode5 part,DocumentParser reader) throws Exception {
        XmlTokenReader r = reader.getNumbering();
        // Steps into chartData's children. externalData here is read by the same readExternalData
        // used under chartSpace, so both update the part's path, alt text and enabled flag.
        r.hasNextToken();

        while (r.containsChild("chartData")) {
            int index = tagNames.indexOf(r.getText());
            switch (index) {
                case 3:
                    readExternalData(part,reader);
                    break;
                case 14:
                    part.getOrCreateAttributes().setExtensions(ExtListReader.readExtensions(reader));
                    break;
                case 18:
                    // Each data element becomes one ItemCollection2, whose version comes from the
                    // element's id attribute, or -1 when that attribute is absent.
                    XmlTokenReader c = reader.getNumbering();
                    ItemCollection2 caches = new ItemCollection2();

                    // Data id
                    caches.setVersion(c.getIntOr("id", -1));

                    while (c.containsChild("data")) {
                        index = tagNames.indexOf(c.getText());
                        switch (index) {
                            case 14:
                                caches.setExtensions(ExtListReader.readExtensions(reader));
                                break;
                            // numDim and strDim are both parsed by parseStrRef and appended to the
                            // same items list, so their mutual document order is kept.
                            case 33:
                                // numDim
                                caches.getItems().add(ChartElementParser.parseStrRef(reader));
                                break;
                            case 34:
                                // strDim
                                caches.getItems().add(ChartElementParser.parseStrRef(reader));
                                break;
                            default:
                                skipUnknown(c);
                                break;
                        }
                    }
                    // One collection is added per data element, after that element has been read,
                    // in document order.
                    part.getOrCreateAttributes().addItem(caches);
                    break;
                default:
                    skipUnknown(r);
                    break;
            }
        }
    }

    // ==================== CHART ====================


    /**
     * Reads the format overrides.
     */
    public static void readFormatOverrides(ArrayList<ContentNode3> formats,DocumentParser parser) throws Exception {
        XmlTokenReader r = parser.getNumbering();
        // Steps into fmtOvrs and appends each fmtOvr (position 19) to the caller's list; entries
        // already in the list stay.
        r.hasNextToken();
        while (r.containsChild("fmtOvrs")) {
            int index = tagNames.indexOf(r.getText());
            switch (index) {
                case 19:
                    formats.add(ChartElementParser.parseFormatOverride(parser));
                    break;
                default:
                    skipUnknown(r);
                    break;
            }
        }
    }

    // ==================== ALTERNATE CONTENT ====================

    /**
     * Inspects choice/fallback structures for the chart style.
     */
    public final void readAlternateContent(ShapeNode5 part) {
        // Reads an AlternateContent element. A style inside Choice sets the part's order, while
        // one inside Fallback sets its level, the same field a direct style child sets. When both
        // branches are present both are read, so a Choice does not suppress the Fallback value,
        // and any other child, inside or outside the branches, is skipped.
        while (reader.getNumbering().containsChild("AlternateContent")) {
            int index = tagNames.indexOf(reader.getNumbering().getText());
            switch (index) {
                case 36:
                    // Choice
                    while (reader.getNumbering().containsChild("Choice")) {
                        index = tagNames.indexOf(reader.getNumbering().getText());
                        switch (index) {
                            case 9:
                                // styleVal
                                part.setOrder(reader.getNumbering().getIntOr("val", 0));
                                break;
                            default:
                                skipUnknown(reader.getNumbering());
                                break;
                        }
                    }
                    break;
                case 35:
                    // Fallback
                    while (reader.getNumbering().containsChild("Fallback")) {
                        index = tagNames.indexOf(reader.getNumbering().getText());
                        switch (index) {
                            case 9:
                                // styleVal
                                part.setLevel(reader.getNumbering().getIntOr("val", 0));
                                break;
                            default:
                                skipUnknown(reader.getNumbering());
                                break;
                        }
                    }
                    break;
                default:
                    skipUnknown(reader.getNumbering());
                    break;
            }
        }
    }

    public final void readPlotAreaRegions(LayoutContext2 ctx) throws Exception {
        // Series found here go to the context's first child, which must already exist when
        // plotAreaRegion is read.
        Item2 chart = ctx.firstChild();
        // refs is passed to every parseSeries call and read after the loop as a map from a series
        // to an index in the group's series list.
        OrderedDictionary<ChartModel> refs = new OrderedDictionary<>();
        while (reader.getNumbering().containsChild("plotAreaRegion")) {
            int index = tagNames.indexOf(reader.getNumbering().getText());
            switch (index) {
                case 14:
                    // extLst
                    ctx.setRules(ExtListReader.readExtensions(reader));
                    break;
                case 73:
                    // plotSurface
                    ctx.setState(ChartElementParser.parseMultiLevelRef(reader));
                    break;
                case 74:
                    // series
                    chart.addSeries(ChartSeriesParser.parseSeries(reader,chart,refs));
                    break;
                default:
                    skipUnknown(reader.getNumbering());
                    break;
            }
        }
        // Link each referencing series to the series at its recorded index
        ArrayList<ChartModel> seqs = chart.getSeries();
        // Linking waits until every series has been added, so an index may point to a series that
        // appears later in the document. For example, a series recorded with index 0 gets the
        // group's first series as its parent, and an index outside the list makes ArrayList.get
        // throw IndexOutOfBoundsException.
        for(ChartModel sequence:refs.keyCollection()) {
            sequence.setParent(seqs.get(refs.get4(sequence)));
        }
    }
}

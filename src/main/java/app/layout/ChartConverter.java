/*
 * Renders a spreadsheet chart embedded as an opendocument object into image bytes. write reads the
 * object's EmbeddedOdf stream and copies the source shape's attributes onto a new shape whose
 * container is a chart built by createChart. It then adds one model per series type and fills it
 * with series read from the cell ranges each series names. applyAxis, applyPointFormat and
 * applyDataLabels copy formatting from the parsed chart onto that model, and toBytes renders the
 * new shape so its bytes replace the source shape's text body. write sets the logger field first,
 * and createChart, applyDataLabels and applyAxis log through the logger set by the latest write.
 */
package app.layout;

import app.core.ByteBuffer2;
import app.core.CharUtil;
import app.core.FloatBits;
import app.core.LongBits;
import app.core.MathUtil;
import app.core.OleStorage;
import app.core.IntMap;
import app.core.RegexMatch;
import app.core.RegexUtils;
import app.core.Rectangle;
import app.core.StreamUtils2;
import app.core.StringKeyMap;
import app.core.StringUtils;
import app.core.Text2;

public final class ChartConverter implements ElementWriter2 {

    /**
     * When true, toBytes saves with option code 101 instead of 103; useLegacyFormat sets it and
     * nothing here clears it.
     */
    public boolean legacyFormat;
    /**
     * Assigned from the document's font settings at the start of each write call and passed to
     * DrawingUtils.logMessage for unsupported values.
     */
    public ItemVisitor logger;

    /**
     * When the text model is missing or has another name, reader and foreign stay null and the
     * text body is left as it was.
     */
    @Override
    public final void write(DrawingShape shape) throws Exception {
        this.logger = shape.getDocument().getFontSettings();
        ShapeNode2 reader = null;

        // Only this object name is parsed; the chart is read from the EmbeddedOdf stream of the
        // OLE storage over the text model's container.
        if (shape.getTextModel() != null && "opendocument.ChartDocument.1".equals(shape.getTextModel().getName()))
            reader = ChartDocumentReader.parseChartDocument(new OleStorage(shape.getTextModel().getShapeNode().getContainer()).openStream("EmbeddedOdf"));

        DrawingShape foreign = null;
        if (reader != null) {
            // The base chart comes from the document-level type, but its series containers and
            // axes are cleared below, so it mainly supplies the chart document that per-type
            // models are added to.
            ShapeNode5 leaf = this.createChart(reader.getType(), reader.getFont().getLayout());
            foreign = new DrawingShape(shape.getDocument(), (byte) 0);
            // Every attribute of the source shape is copied by key, and the keys removed next are
            // dropped from the copy only, so the source shape keeps them.
            for (int i = 0; i < shape.getAttributes().getCount(); i++) {
                int key = shape.getAttributes().keyAt(i);
                foreign.set(key, shape.getAttributes().getRaw(key));
            }

            LayeredAttributes attr = foreign.getAttributes();
            attr.removeKey(4116);
            attr.removeKey(4119);
            attr.removeKey(826);
            attr.removeKey(4118);
            attr.removeKey(4117);
            attr.removeKey(4112);
            attr.removeKey(4113);
            attr.removeKey(4114);
            attr.removeKey(4115);
            attr.removeKey(267);
            attr.removeKey(4155);

            foreign.setContainer(leaf);

            ChartDocument doc = leaf.getOwner();
            // Clearing children and items leaves an empty chart, so only models and axes added in
            // the series loop end up in the rendering.
            doc.getLayoutContext().getChildren().clear();
            doc.getLayoutContext().getItems().clear();

            // models maps a series' type (frame depth) to the layout holder of the model built for
            // it, so series of one type share a model; names maps a secondary name to the first
            // model that used it.
            IntMap models = new IntMap();
            StringKeyMap names = new StringKeyMap();

            // Counts only series that are actually added, in reading order; it becomes both their
            // index and offset.
            int index = 0;
            for (TextFrame frame : reader.getFont().getSeries()) {
                // Series without a value range are skipped and take no index.
                if (!StringUtils.hasText(frame.getTopText()))
                    continue;

                // For the first series of a type, a throwaway chart of that type is built and its
                // first model is moved into the base chart.
                if (!models.containsKey(frame.getDepth())) {
                    ShapeNode5 template = this.createChart(frame.getDepth(), reader.getFont().getLayout());
                    Item2 model = template.getOwner().getLayoutContext().firstChild();
                    leaf.getOwner().getLayoutContext().addChild(model);

                    // An empty string groups all series without a name under one key.
                    String primaryName = StringUtils.hasText(frame.getName5()) ? frame.getName5() : "";

                    // For a new name the template's axes are added and formatted from the parsed
                    // axis frames for dimensions 0, 1 and 2; for a known name properties 0 to 2
                    // are copied from the earlier model instead (property 2 holds an axis id, as
                    // createChart notes).
                    if (!names.containsKey(primaryName)) {
                        for (AxisOptions axis : template.getOwner().getLayoutContext().getItems().values())
                            leaf.getOwner().getLayoutContext().addItem(axis);

                        ChartAxisSettings axisOptions = reader.getFont();
                        ChartFrame xa = axisOptions.findAxisItem(frame, 0, false);
                        ChartFrame ya = axisOptions.findAxisItem(frame, 1, false);
                        ChartFrame za = axisOptions.findAxisItem(frame, 2, false);
                        AxisOptions xo = DrawingUtils.getStyleForIndex(model, 0);
                        AxisOptions yo = DrawingUtils.getStyleForIndex(model, 1);
                        AxisOptions zo = DrawingUtils.getStyleForIndex(model, 2);
                        this.applyAxis(xa, xo);
                        this.applyAxis(ya, yo);
                        this.applyAxis(za, zo);
                        // Type 1 reads the y axis frame's chart data, so that frame must exist
                        // here; property 17 is skipped for stacked or percent layouts because
                        // createChart already set it to 100 for them.
                        if (reader.getType() == 1) {
                            model.getProperties().setProperty(11, ya.getChartData().getColumns());
                            if (!reader.getFont().getLayout().isStacked() && !reader.getFont().getLayout().isPercent())
                                model.getProperties().setProperty(17, ya.getChartData().getLevel());
                        }

                        // Percent layouts show the value axis with the format code 0%, except for
                        // types 7 and 4, which createChart also leaves unstacked.
                        if (axisOptions.getLayout().isPercent() && reader.getType() != 7 && reader.getType() != 4) {
                            yo.setTextOptions(new NumberFormatSpec());
                            yo.getTextOptions().setRawCode("0%");
                        }

                        names.put(primaryName, model);
                    } else {
                        // The cast relies on names holding only the Item2 models stored at the end
                        // of the branch above.
                        ChartProperties p = ((Item2) names.get(primaryName)).getProperties();
                        ChartProperties r = model.getProperties();
                        r.setProperty(0, p.getRaw(0));
                        r.setProperty(1, p.getRaw(1));
                        r.setProperty(2, p.getRaw(2));
                    }

                    // Empties the series cache that came with the template, so only series parsed
                    // below remain.
                    model.getLayout().getOrCreateCache().clear();

                    // For chart type 4 the z axis frame formats property 6, and the x and y axis
                    // frames fill the effect and line parts of property 26; locked and visible
                    // follow whether those parts received anything.
                    if (model.getChartType() == 4) {
                        if (StringUtils.hasText(reader.getFont().getZAxisName())) {
                            ParaContext style = new ParaContext();
                            DrawingUtils.copyFrameProperties(reader.getFont().getZAxisChart(), style);
                            model.getProperties().setProperty(6, style);
                        }

                        if (StringUtils.hasText(reader.getFont().getYAxisName()) || StringUtils.hasText(reader.getFont().getXAxisName())) {
                            ShapeOptions background = new ShapeOptions();
                            DrawingUtils.copyFrameProperties(reader.getFont().getXAxisChart(), background.getEffectProperties());
                            DrawingUtils.copyFrameProperties(reader.getFont().getYAxisChart(), background.getLineProperties());
                            background.getEffectProperties().setMargins(null);
                            background.getLineProperties().setMargins(null);
                            background.setLocked(!background.getEffectProperties().isEmpty());
                            background.setVisible(!background.getLineProperties().isEmpty());
                            model.getProperties().setProperty(26, background);
                        }
                    }

                    // Keyed by depth, so every later series of the same type finds this holder in
                    // the lookup below.
                    models.put(frame.getDepth(), model.getLayout());
                }

                LazyBuilderHolder holder = (LazyBuilderHolder) models.get(frame.getDepth());
                // A series without an item for dimension 0 is not added, although the model for
                // its type has already been created.
                ChartFrame item = reader.getFont().findAxisItem(frame, 0, true);

                if (item == null)
                    continue;

                double[] values = null;
                double[] dx = null;
                double[] dy = null;

                // With check true, non-numeric cells become 0, so values is never null here.
                values = parseDoubles(reader.getBrush(), frame.getTopText(), true);

                // Depth 2 with a bottom range becomes a bubble series: dx from the bottom range
                // and dy from the axis item's description; when that range has a non-numeric cell,
                // dy falls back to 1, 2, 3 and so on, one per dx value.
                if (frame.getDepth() == 2 && StringUtils.hasText(frame.getBottomText())) {
                    dx = parseDoubles(reader.getBrush(), frame.getBottomText(), true);
                    dy = parseDoubles(reader.getBrush(), item.getDescription(), false);

                    if (dy == null) {
                        dy = new double[dx.length];
                        for (int i = 0; i < dx.length; i++)
                            dy[i] = i + 1;
                    }
                }

                TableLayout3 data = reader.getBrush();
                // The high 32 bits of the packed address select the row and the low 32 bits the
                // item in it; the title is that cell's text with whitespace stripped.
                long xy = toCellIndex(frame.getAltText());
                RunState element = data.getRow((int) (xy >> 32)).getItem((int) xy);
                String title = Text2.stripWhitespace(element.getText());

                ChartModel current;

                // Without bubble data, a category range gives a category series, a bottom range
                // alone gives an x/y series, and otherwise categories are generated, e.g. three
                // values get Category 1, Category 2 and Category 3.
                if (dx == null) {
                    if (StringUtils.hasText(item.getDescription())) {
                        String[] categories = parseStrings(reader.getBrush(), item.getDescription());
                        current = holder.getOrCreateCache().addCategorySeries(title, categories, values);
                    } else {
                        if (StringUtils.hasText(frame.getBottomText())) {
                            double[] xy2 = parseDoubles(reader.getBrush(), frame.getBottomText(), true);
                            current = holder.getOrCreateCache().addXySeries(title, xy2, values);
                        } else {
                            String[] categoriesx = new String[values.length];
                            for (int i = 0; i < categoriesx.length; i++) {
                                categoriesx[i] = Text2.format("Category {0}", new Object[] { i + 1 });
                            }
                            current = holder.getOrCreateCache().addCategorySeries(title, categoriesx, values);
                        }
                    }
                } else {
                    current = holder.getOrCreateCache().addBubbleSeries(title, dy, dx, values);
                }

                Item2 chart = current.getHost();
                // Series-wide point format and labels go onto the series' own axis point and
                // trendline attributes, before any per-point overrides.
                applyPointFormat(frame.getChild(), current.getAxis());
                this.applyDataLabels(frame.getBorder(), frame, current.getTrendline().getAttributes(), chart.getChartType());
                // For chart type 11 the child's cache count picks property 16: 1 gives 1, 2 gives
                // 3, 3 gives 4, and any other count leaves 0.
                if (chart.getChartType() == 11) {
                    ChartProperties prop = chart.getProperties();
                    int pos = 0;
                    switch (frame.getChild().getCache().getCount()) {
                        case 1: {
                            pos = 1;
                            break;
                        }
                        case 2: {
                            pos = 3;
                            break;
                        }
                        case 3: {
                            pos = 4;
                            break;
                        }
                    }
                    prop.setProperty(16, pos);
                }

                // child is the running point index over all child ranges; unnamed ranges only
                // advance it by their depth, so later named points keep their positions.
                int child = 0;
                for (ChildContext cx : frame.getChildren()) {

                    if (!StringUtils.hasText(cx.getName())) {
                        child += cx.getDepth();
                        continue;
                    }

                    // Each named child's buffer is parented to the series' buffer before its
                    // points are formatted.
                    cx.getChart().getBuffer().setParent(frame.getChart().getBuffer());
                    // One data point per unit of depth, each formatted and labelled on its own;
                    // e.g. a named range of depth 3 reached at child 2 adds points 2, 3 and 4.
                    for (int j = 0; j < cx.getDepth(); j++) {
                        DataPoint2 point = new DataPoint2(chart);
                        point.setIndex(child);
                        point.getProperties().setProperty(5, new ParaContext());
                        applyPointFormat(cx, point);
                        current.getChildren().addItem(point);
                        CellFormat4 label = current.getTrendline().createItem(child);
                        this.applyDataLabels(cx.getOwner(), cx, label.getAttributes(), chart.getChartType());
                        child++;
                    }
                }
                // Refreshed once, after all points of this series have been added.
                current.getChildren().refresh();

                // The post-increment gives the first added series 0 for both index and offset.
                current.setIndex(index);
                current.setOffset(index++);

                boolean clearsLayout;

                // Depths 6, 7 and 9 drop the layout root of the series' axis series; every other
                // depth keeps it.
                switch (frame.getDepth()) {
                    case 6:
                    case 7: {
                        clearsLayout = true;
                        break;
                    }
                    case 9: {
                        clearsLayout = true;
                        break;
                    }
                    default: {
                        clearsLayout = false;
                        break;
                    }
                }

                if (clearsLayout)
                    current.getAxis().getSeries().setLayoutRoot(null);

                // Any non-zero layout flag makes every added series visible.
                if (reader.getFont().getLayout().getFlag() != 0)
                    current.setVisible(true);
            }

            // The type-10 model's series are renamed in reading order: three become Low, High and
            // Close, four become Open, Low, High and Close, and any other count keeps the cell
            // titles.
            LazyBuilderHolder stocks = (LazyBuilderHolder) models.get(10);
            if (stocks != null) {
                if (stocks.getOrCreateCache().getCount() == 3) {
                    stocks.getOrCreateCache().getSeries(0).setSeriesName("Low");
                    stocks.getOrCreateCache().getSeries(1).setSeriesName("High");
                    stocks.getOrCreateCache().getSeries(2).setSeriesName("Close");
                } else {
                    if (stocks.getOrCreateCache().getCount() == 4) {
                        stocks.getOrCreateCache().getSeries(0).setSeriesName("Open");
                        stocks.getOrCreateCache().getSeries(1).setSeriesName("Low");
                        stocks.getOrCreateCache().getSeries(2).setSeriesName("High");
                        stocks.getOrCreateCache().getSeries(3).setSeriesName("Close");
                    }
                }
            }

            // Type 9 never locks the chart document, even when the layout is locked.
            if (reader.getFont().getLayout().isLocked() && reader.getType() != 9)
                doc.setLocked(true);

            StyleProperties title = null;

            // Without a parsed legend the legend is removed; otherwise the step count picks the
            // position, and unlisted counts, such as 1 or 4, log a message and keep position 1.
            if (reader.getPen() == null) {
                leaf.getOwner().setLegend(null);
            } else {
                ChartSource legend = new ChartSource();
                leaf.getOwner().setLegend(legend);

                int position = 1;

                switch (reader.getPen().getSteps()) {
                    case 2: {
                        position = 5;
                        break;
                    }
                    case 5: {
                        position = 3;
                        break;
                    }
                    case 6: {
                        position = 2;
                        break;
                    }
                    case 7: {
                        position = 4;
                        break;
                    }
                    case 3: {
                        position = 4;
                        break;
                    }
                    default: {
                        DrawingUtils.logMessage(this.logger, 65536, "Not supported legend position, legend will be rendered with default position.");
                        break;
                    }
                }

                legend.setLegendPos(position);

                // Text geometry is copied only when present, while frame properties are always
                // copied onto the legend's shape.
                if (reader.getChart().getGeometry() != null)
                    DrawingUtils.copyShapeProperties(reader.getChart().getGeometry(), legend.getTextProperties().getDataInfo());

                DrawingUtils.copyFrameProperties(reader.getChart(), legend.getShapeProperties());
            }

            // A title is built only when spacing is present; otherwise setTitle receives null.
            BoundedTextNode spacing = reader.getSpacing();

            if (spacing != null) {
                title = new StyleProperties(doc, shape.getDocument());
                if (StringUtils.hasText(spacing.getValueText()))
                    title.setFontName(spacing.getValueText());

                DrawingUtils.copyFrameProperties(spacing.getChart(), title.getBorder());

                // Text properties go to the fill's data info when the title has no font, and
                // otherwise to the shading of the first item in the font's field reference.
                ShapeProperties3 frame5 = title.getFont() == null ? title.getFill().getDataInfo() : title.getFont().getFieldRef().getItems().get(0).getTableProperties().getShadingOrCreate();

                DrawingUtils.copyShapeProperties(spacing.getChart().getGeometry(), frame5);

                // A manual position is stored as fractions of the shape size, e.g. a lower bound
                // of 50 on a width of 200 gives x 0.25; if only one bound is given, the other
                // coordinate becomes NaN.
                if (!Double.isNaN(spacing.getLowerBound()) || !Double.isNaN(spacing.getUpperBound())) {
                    title.setShading(new CmapByteReader());
                    title.getShading().setX(spacing.getLowerBound() / shape.getWidth());
                    title.getShading().setY(spacing.getUpperBound()/ shape.getHeight());
                }
            }

            doc.setTitle(title);
        }

        // toBytes returns null for a zero-height rendering, and that null is passed to setBytes as
        // well.
        if (foreign != null)
            shape.getTextBody().setBytes(this.toBytes(foreign));
    }

    public final void useLegacyFormat() {
        this.legacyFormat = true;
    }

    /**
     * Renders the shape with a style sheet that forwards errors to the document's font settings
     * and returns null when the rendered height is zero; otherwise it saves the graphic to an
     * in-memory stream without embedded fonts, releasing the stream in finally even when saving
     * throws.
     */
    public final byte[] toBytes(DrawingShape foreign) throws Exception {
        StyleContext3 context = new StyleContext3();
        context.setStyleSheet(new ErrorForwarder(foreign.getDocument().getFontSettings()));
        FrameResizer detailed = ShapeConverter2.convertWithContext(foreign, context);
        if (MathUtil.isZero(detailed.getRect().getHeight()))
            return null;

        ByteBuffer2 stream = new ByteBuffer2();
        try {
            SaveOptions options = new SaveOptions(this.legacyFormat ? 101 : 103);
            options.setEmbedFonts(false);
            ImageSaver.saveImage(detailed.getGraphic(), foreign.getAspectRatio(), stream, options, foreign.getDocument().getFontSettings(), foreign.getDocument().getSettings());
            return StreamUtils2.toByteArray(stream);
        } finally {
            stream.release();
        }
    }

    /**
     * Each cell string of the range is parsed; a non-numeric cell becomes 0 when check is true,
     * otherwise the whole result is null, so callers passing false must handle null.
     */
    public static double[] parseDoubles(TableLayout3 sh, String text, boolean check) throws Exception {
        String[] txt = parseStrings(sh, text);
        double[] dbls = new double[txt.length];
        for (int i = 0; i < dbls.length; i++) {
            dbls[i] = CharUtil.parseDouble(txt[i]);
            dbls[i] = Double.isNaN(dbls[i]) && check ? 0 : dbls[i];
            if (Double.isNaN(dbls[i]))
                return null;
        }
        return dbls;
    }

    /**
     * The address is split at ':' into two corners, so a part after the colon is required; each
     * corner is packed by toCellIndex, and height plus one cells are read down from the
     * rectangle's location, in its column only, e.g. a height of 2 yields three strings.
     */
    public static String[] parseStrings(TableLayout3 sh, String text) throws Exception {
        String[] points = Text2.splitOnChar(text, ':');
        long begin = toCellIndex(points[0]);
        long end = toCellIndex(points[1]);
        Rectangle rc = Rectangle.ofCorners((int) begin, (int) (begin >> 32), (int) end, (int) (end >> 32));
        rc.getWidth();
        int height = rc.getHeight();
        String[] result = new String[height + 1];
        long location = rc.getLocation();
        for (int i = 0; i < result.length; i++) {
            String cell = sh.getRow((int) (location >> 32) + i).getItem((int) location).getText();
            result[i] = cell;
        }
        return result;
    }

    /**
     * Groups 4 and 5 of cellRefPattern are parsed by the two helpers and packed into one long,
     * with the second value reduced by one.
     */
    public static long toCellIndex(String address) {
        RegexMatch match = cellRefPattern.match(address);
        int sheetIndex = NumberStyleMapper.parseNumber(match.getGroups().getGroup(4).getText());
        String column = match.getGroups().getGroup(5).getText();
        int column2 = CharUtil.parseColumn(column);
        return LongBits.pack(sheetIndex, column2 - 1);
    }

    /**
     * Maps the parsed type and layout flags to a chart kind and applies it to a fresh shape, then
     * adjusts the first model's properties. Type 5 logs and keeps kind 14, type 1 without visible
     * or locked also gets 14, and any unlisted type throws IllegalArgumentException.
     */
    public final ShapeNode5 createChart(int type, PropertyReader part) throws Exception {
        ShapeNode5 shape = new ShapeNode5("");

        int kind = 14;
        switch (type) {
            case 0: {
                kind = part.isLocked() ? 3 : 0;
                break;
            }
            case 1: {
                if (part.isVisible())
                    kind = part.isLocked() ? 9 : 6;
                else
                    kind = part.isLocked() ? part.isRepeated() ? 17 : 20 : 14;
                break;
            }
            case 2: {
                kind = 12;
                break;
            }
            case 3: {
                kind = part.isLocked() ? 27 : 26;
                break;
            }
            case 6: {
                kind = part.isLocked() ? 25 : 22;
                break;
            }
            case 4:
            case 7: {
                kind = 30;
                break;
            }
            case 9: {
                kind = 31;
                break;
            }
            case 10: {
                kind = 32;
                break;
            }
            case 8: {
                kind = 21;
                break;
            }
            case 11: {
                kind = part.isLocked() ? 34 : 33;
                break;
            }
            case 5: {
                DrawingUtils.logMessage(this.logger, 256, "Gantt chart type is unexpected, chart will be rendered as Column chart.");
                break;
            }
            default: {
                throw new IllegalArgumentException("Unexpected chart type.");
            }
        }

        new ChartTypeSetter().apply(shape, kind);
        Item2 chart = shape.getOwner().getLayoutContext().firstChild();

        ChartProperties properties = chart.getProperties();

        // Stacked or percent layouts set property 17 to 100 and property 12 to 2 when stacked, or
        // 1 when only percent; types 7 and 4 skip this.
        if (part.isStacked() || part.isPercent()) {
            if (type != 7 && type != 4) {
                properties.setProperty(17, 100);
                properties.setProperty(12, (Integer) (part.isStacked() ? 2 : 1));
            }
        }

        // Types 4 and 7 differ only in property 32, which is 0 and 2 respectively, since both map
        // to kind 30.
        if (type == 4)
            properties.setProperty(32, 0);

        if (type == 7)
            properties.setProperty(32, 2);

        // Property 2 must hold an Integer here, because a null would fail unboxing. Its value
        // (the third axId, the series axis) is removed from the chart axes and the property is then cleared.
        if (!part.isRepeated() && chart.getProperties().isSmoothed()) {
            int axes = (Integer) properties.getRaw(2);
            shape.getOwner().getLayoutContext().getItems().remove(axes);
            properties.setProperty(2, null);
        }

        return shape;
    }

    /**
     * Returns at once when the child has no chart frame. A positive cache count becomes the
     * explosion. Cache width 2 turns property 24 on and maps cache height to a marker count:
     * heights 3 to 8, 13 and 15 give 0, unlisted heights give 5, and marker size comes from the
     * cache's double value. Width 0 turns property 24 off with marker count 5.
     */
    public static void applyPointFormat(ChildContext point, DataPoint2 current) {
        if (point.getChart() == null)
            return;

        DrawingUtils.copyFrameProperties(point.getChart(), current.getSeries());

        if (point.getCache().getCount() > 0)
            current.setExplosion(point.getCache().getCount());

        MarkerSettings marker = current.getExtension();

        if (point.getCache().getWidth() == 2) {
            current.getChart().getProperties().setProperty(24, Boolean.TRUE);

            switch (point.getCache().getHeight()) {
                case 1: {
                    marker.setMarkerCount(8);
                    break;
                }
                case 2: {
                    marker.setMarkerCount(3);
                    break;
                }
                case 9: {
                    marker.setMarkerCount(1);
                    break;
                }
                case 10: {
                    marker.setMarkerCount(9);
                    break;
                }
                case 11: {
                    marker.setMarkerCount(11);
                    break;
                }
                case 12: {
                    marker.setMarkerCount(7);
                    break;
                }
                case 14: {
                    marker.setMarkerCount(2);
                    break;
                }
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 13:
                case 15:
                    marker.setMarkerCount(0);
                    break;
                default: {
                    marker.setMarkerCount(5);
                    break;
                }

            }

            marker.setMarkerSize((int) point.getCache().getDoubleValue());
            marker.getStore().put(2, new ParaContext());
            DrawingUtils.copyFrameProperties(point.getChart(), marker.getAuxiliary());
        }

        if (point.getCache().getWidth() == 0) {
            current.getChart().getProperties().setProperty(24, Boolean.FALSE);
            marker.setMarkerCount(5);
        }

        // For chart type 6 whose series tags have three children and marker count 5, the tags are
        // replaced by a new shape whose geometry value is the series' layout root.
        if (current.getChart().getChartType() == 6 && current.getSeries().ensureTags().getChildCount() == 3 && current.getExtension().getMarkerCount() == 5) {
            current.getSeries().setTags(new DrawingShape2());
            current.getSeries().ensureTags().setGeometryValue(current.getSeries().ensureLayoutRoot());
        }
    }

    /**
     * Without a label, one is built from the part's parent and name, and nothing is set if it has
     * no chart frame. The bounds' limit maps to a position that is kept only where the chart type
     * allows it, e.g. limit 9 gives 6, which type 0 keeps and type 10 resets to 0; unlisted chart
     * types log and reset to 0.
     */
    public final void applyDataLabels(ShapeStyle2 label, ChartPart chart, CharDecoder current, int type) {
        if (label == null) {
            label = new ShapeStyle2(chart.getParent());
            label.setName(chart.getName());

            if (label.getChart() == null)
                return;
        }

        // Label text style is set as property 17 only when the frame's geometry has at least one
        // entry.
        if (label.getChart().getGeometry() != null && label.getChart().getGeometry().getCount() > 0) {
            CellStyle4 style = new CellStyle4();
            DrawingUtils.copyShapeProperties(label.getChart().getGeometry(), style.getDataInfo());
            style.getPrimaryOrDefault().update();
            current.setProperty(17, style);
        }

        PropertyView params = label.getBounds();

        // Depth 1 sets only property 10 and depth 2 only property 12, leaving the other one unset;
        // depth 3 sets both true, and any other depth sets both false.
        switch (params.getDepth()) {
            case 1: {
                current.setProperty(10, Boolean.TRUE);
                break;
            }
            case 2: {
                current.setProperty(12, Boolean.TRUE);
                break;
            }
            case 3: {
                current.setProperty(12, Boolean.TRUE);
                current.setProperty(10, Boolean.TRUE);
                break;
            }
            default: {
                current.setProperty(12, Boolean.FALSE);
                current.setProperty(10, Boolean.FALSE);
                break;
            }
        }

        current.setProperty(8, params.isEnabled());
        current.setProperty(9, params.isVisible());

        if (StringUtils.hasText(params.getName()))
            current.setProperty(6, params.getName());

        int pos = 0;

        switch (params.getLimit()) {
            case 6:
            case 7:
            case 8: {
                pos = 1;
                break;
            }
            case 9: {
                pos = 6;
                break;
            }
            case 1: {
                pos = 2;
                break;
            }
            case 2: {
                pos = 3;
                break;
            }
            case 10:
            case 4:
            case 5: {
                pos = 8;
                break;
            }
            case 3: {
                pos = 9;
                break;
            }
            case 11: {
                pos = 5;
                break;
            }
            case 13: {
                pos = 4;
                break;
            }
            case 12: {
                pos = 7;
                break;
            }
        }

        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 15: {
                switch (pos) {
                    case 1:
                    case 3:
                    case 6:
                    case 8:
                    case 9:
                        break;
                    default: {
                        pos = 0;
                        break;
                    }
                }
                break;
            }
            case 10:
            case 11: {
                switch (pos) {
                    case 3:
                    case 4:
                    case 5:
                    case 7:
                        break;
                    default: {
                        pos = 0;
                        break;
                    }
                }
                break;
            }
            case 7:
            case 8:
            case 9:
            case 12: {
                switch (pos) {
                    case 2:
                    case 3:
                    case 5:
                    case 7:
                        break;
                    default: {
                        pos = 0;
                        break;
                    }
                }
                break;
            }
            default: {
                DrawingUtils.logMessage(this.logger, 65536, "Data labels position is reset to default.");
                pos = 0;
                break;
            }
        }

        current.setProperty(2, pos);
    }

    /**
     * Neither flag gives 3, both give 0, only inside gives 1 and only outside gives 2; applyAxis
     * uses it for two pairs of axis flags.
     */
    public static int tickMarkType(boolean inside, boolean outside) {
        if (!inside && !outside)
            return 3;

        if (inside && outside)
            return 0;

        if (inside)
            return 1;

        return 2;
    }

    /**
     * A null axis is skipped entirely, and a missing frame only sets the shadow flag, so the axis
     * keeps its template formatting.
     */
    public final void applyAxis(ChartFrame frame, AxisOptions axis) {
        if (axis == null)
            return;

        if (frame == null) {
            axis.setHasShadow(true);
            return;
        }

        DrawingUtils.copyFrameProperties(frame.getChart(), axis.getNumberFormat());
        DrawingUtils.copyShapeProperties(frame.getChart().getGeometry(), axis.getRenderer().getDataInfo());

        PropertyAccessor ao = frame.getChartData();
        axis.setHasShadow(!ao.isRepeating());

        int pos;
        // Auto-fit labels log a message and get position 2; all others get 3.
        if (!frame.getChartData().isAutoFit())
            pos = 3;
        else {
            frame.getChartData().getIndex();
            DrawingUtils.logMessage(this.logger, 65536, "Position of axis labels is set to default.");
            pos = 2;
        }
        axis.setTickLabelPosition(pos);

        // A NaN width makes the maximum automatic; otherwise a positive count divides it into the
        // minimum, e.g. maximum 100 with count 4 gives minimum 25.
        if (!Double.isNaN(ao.getWidth()))
            axis.getMaximumHolder().setValue(ao.getWidth());
        else
            axis.setMaximumAuto(true);

        if (ao.getCount() > 0 && !axis.isMaximumAuto())
            axis.setMinimumValue(axis.getMaximumValue() / ao.getCount());

        axis.setSpacing(tickMarkType(ao.isEmbedded(), ao.isLocked()));
        axis.setLineWidth(tickMarkType(ao.isVisible(), ao.isEnabled()));

        axis.getFillProperties().setFlag(ao.isBold() ? 0 : 1);

        if (!Double.isNaN(ao.getScale()))
            axis.getFillProperties().setBackground(new AutoDimension(ao.getScale()));

        if (!Double.isNaN(ao.getOffset()))
            axis.getFillProperties().setForeground(new AutoDimension(ao.getOffset()));

        // A margin equal to the largest double selects group 1 and the most negative double
        // selects group 2; zero selects 0, and any other value selects 3 and is also stored as the
        // radius.
        if (MathUtil.isEqual(ao.getMargin(), Double.MAX_VALUE))
            axis.setGroupIndex(1);
        else {
            if (MathUtil.isEqual(ao.getMargin(), -1.7976931348623157E308))
                axis.setGroupIndex(2);
            else {
                if (MathUtil.isZero(ao.getMargin()))
                    axis.setGroupIndex(0);
                else {
                    axis.setGroupIndex(3);
                    axis.setRadius(ao.getMargin());
                }
            }
        }

        axis.setLinkedFormatValue(convertProperties(frame.getPrimaryChart()));
        axis.setNumberFormatOverride(convertProperties(frame.getSecondaryChart()));
    }

    /**
     * Returns null for a null source, else a new document whose root has received the source's
     * frame properties.
     */
    public static Document4 convertProperties(LazyBufferHolder document) {
        if (document == null)
            return null;

        Document4 paragraphs = new Document4();
        DrawingUtils.copyFrameProperties(document, paragraphs.getRoot());
        return paragraphs;
    }

    /**
     * Shared by every toCellIndex call; an optional prefix ending in a dot precedes letters and
     * digits that may each carry a dollar sign, and groups 4 and 5 are read from it.
     */
    public static RegexUtils cellRefPattern = new RegexUtils("^(([^\\.]+)?\\.)?(\\$?([A-Z]+)\\$?(\\d+)$)", 66);
}

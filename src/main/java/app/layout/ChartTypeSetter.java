package app.layout;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Gives a new chart part the template chart of a chart kind: a ChartDocument whose plot area holds
 * one chart group with its axes, as ChartSpaceReader would build it from a chartSpace part.
 * ChartConverter then fills in the series, the stacking and the axis settings of an imported
 * chart.
 *
 * The kinds are those ChartConverter.createChart maps the ODF chart classes to: 0 area, 3 3-D
 * area, 6 bar, 9 3-D bar, 12 bubble, 14 column, 17 3-D column with the series one behind the
 * other, 20 3-D clustered column, 21 doughnut, 22 line, 25 3-D line, 26 pie, 27 3-D pie, 30 radar,
 * 31 scatter, 32 stock, 33 surface and 34 3-D surface.
 */
public final class ChartTypeSetter {
    /**
     * Axis ids are shared by every template, because ChartConverter gathers the axes of several
     * templates into one plot area, where an id can be held by one axis only.
     */
    public static AtomicInteger nextAxisId = new AtomicInteger(1);

    /**
     * Throws IllegalArgumentException for a kind not listed in the class comment.
     */
    public final void apply(ShapeNode5 shape, int kind) {
        ChartDocument document = new ChartDocument();
        LayoutContext2 plotArea = new LayoutContext2(document);
        Item2 group = createGroup(kind);
        plotArea.addChild(group);
        ChartProperties properties = group.getProperties();
        boolean threeD = kind == 3 || kind == 9 || kind == 17 || kind == 20 || kind == 25 || kind == 27 || kind == 34;

        switch (kind) {
            case 6:
            case 9:
            case 14:
            case 17:
            case 20:
                properties.setProperty(15, ChartEnums.barDirectionCode(kind == 6 || kind == 9 ? "bar" : "col"));
                properties.setProperty(12, ChartEnums.barGroupingCode(kind == 17 ? "standard" : "clustered"));
                break;
            case 21:
            case 26:
            case 27:
                // Each point of a pie or doughnut gets its own colour.
                properties.setProperty(14, Boolean.TRUE);
                break;
            case 22:
            case 25:
                properties.setProperty(24, Boolean.TRUE);
                break;
            case 30:
                properties.setProperty(32, ChartEnums.radarStyleCode("standard"));
                break;
            case 31:
                properties.setProperty(33, ChartEnums.scatterStyleCode("lineMarker"));
                break;
            case 32:
                // hiLowLines: the ChartLines in slot 6 are kept and slot 7 flags them as present.
                properties.setProperty(7, Boolean.TRUE);
                break;
            default:
                break;
        }

        switch (kind) {
            case 21:
            case 26:
            case 27:
                // Pies and doughnuts have no axes.
                break;
            case 12:
            case 31:
                addAxes(plotArea, group, 2, 2, false);
                break;
            case 3:
            case 17:
            case 25:
            case 33:
            case 34:
                addAxes(plotArea, group, 0, 2, true);
                break;
            default:
                addAxes(plotArea, group, 0, 2, false);
                break;
        }

        if (threeD) {
            document.setEffect(new StyleOptions2());
        }
        document.setLayoutContext(plotArea);
        shape.setOwner(document);
    }

    /**
     * The chart group class for a kind, the one ChartSpaceReader creates for the matching tag.
     */
    public static Item2 createGroup(int kind) {
        switch (kind) {
            case 0:
                return new IndexedRangeField();
            case 3:
                return new PageRef();
            case 22:
                return new BaseShape();
            case 25:
                return new ContainerNode2();
            case 32:
                return new IndexedOperand();
            case 30:
                return new ShapeNode7();
            case 31:
                return new ListLevelNode();
            case 26:
                return new AlwaysTrueNode();
            case 27:
                return new FixedEightFormat();
            case 21:
                return new ChartConfig();
            case 6:
            case 14:
                return new ChartSeriesView();
            case 9:
            case 17:
            case 20:
                return new ListNumbering2();
            case 33:
                return new TableCellRange();
            case 34:
                return new ParagraphBreakType();
            case 12:
                return new PartMetrics();
            default:
                throw new IllegalArgumentException("Unexpected chart type.");
        }
    }

    /**
     * Adds the horizontal axis at the bottom and the vertical axis at the left, each crossing the
     * other, plus a series axis for charts that place the series one behind the other. The ids go
     * into the group's axis slots 0, 1 and 2 in that order. Axis types: 0 category, 1 series,
     * 2 value.
     */
    public static void addAxes(LayoutContext2 plotArea, Item2 group, int horizontalType, int verticalType, boolean withSeriesAxis) {
        AxisOptions horizontal = createAxis(group, horizontalType, "b");
        AxisOptions vertical = createAxis(group, verticalType, "l");
        horizontal.setAxisIndex(vertical.getSeriesIndex());
        vertical.setAxisIndex(horizontal.getSeriesIndex());
        plotArea.addItem(horizontal);
        plotArea.addItem(vertical);
        if (withSeriesAxis) {
            AxisOptions series = createAxis(group, 1, "b");
            series.setAxisIndex(vertical.getSeriesIndex());
            plotArea.addItem(series);
        }
    }

    public static AxisOptions createAxis(Item2 group, int type, String side) {
        AxisOptions axis = new AxisOptions(type, null);
        axis.setHost(group);
        axis.setSeriesIndex(nextAxisId.getAndIncrement());
        axis.setLabelSide(ChartEnums.edgeSideCode(side));
        group.addAxis(axis.getSeriesIndex());
        return axis;
    }
}

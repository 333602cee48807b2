/*
 * Builds a table of text rows beside a chart, with one trail row per series and lead rows built
 * from the formatter's cells, and draws cell borders around them. The constructor measures the gap
 * and counts visible cells. It then calls createItems, which creates the series rows and records
 * maxWidth as the width of the label column. layoutRows must run before buildVisuals, because it
 * fills leadItems, sets contentHeight and adds runs to the trail rows. buildVisuals stacks the
 * lead rows, draws the cell grid, and places the trail rows below getContentSpan. Consecutive rows
 * are separated by gap / 2.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.CacheUtil;
import app.core.CharUtil;
import app.core.GraphicsState6;
import app.core.ListUtils;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.Rect2;
import java.util.ArrayList;
import java.util.HashMap;

public final class LineBoxLayout {
    public LayoutContext2 context;
    public LayoutContext4 parentStyle;
    public Rect2 bounds;
    public boolean reversed;
    public AxisOptions lineData;
    public ArrayList<TextLine> leadItems;
    public ArrayList<TextLine> trailItems;
    /**
     * Width of the widest series label from createItems. Cells start at this x.
     */
    public float maxWidth;
    /**
     * Grown by layoutRows. buildVisuals uses its own local variable instead.
     */
    public float offsetY;
    /**
     * Total height of the lead rows, set by layoutRows.
     */
    public float contentHeight;
    public float gap;
    /**
     * Number of cells whose level is nonzero. computeSpacing divides by it.
     */
    public int visibleCount;

    public LineBoxLayout(LayoutContext2 context, AxisOptions _lineData, LayoutContext4 _parentStyle,
                  Rect2 _bounds, boolean _reversed) throws Exception {
        this.leadItems = new ArrayList<>();
        this.trailItems = new ArrayList<>();
        this.context = context;
        this.parentStyle = _parentStyle;
        this.bounds = _bounds;
        this.reversed = _reversed;
        this.lineData = _lineData;
        // The gap comes from the outline style. Everywhere it is used as gap / 4 * 2, which is
        // half the gap.
        this.gap = PointFactory.getStyleFloatD(context.getMeasure().getOutline(), this.parentStyle);
        // Counted before createItems runs. With no visible cells, computeSpacing divides a float
        // by zero and yields infinity or NaN.
        visibleCount = countVisible(_lineData.getFormatter().getAllPoints());
        this.createItems();
    }

    /**
     * Level 0 marks a cell as not visible. For example, levels {0, 2, 1} give 2.
     */
    public static int countVisible(TextBlock[] cells) {
        int count = 0;

        for (int i = 0; i < cells.length; i++) {
            if (cells[i].getLevel() != 0) {
                count++;
            }
        }

        return count;
    }

    public final float getOffsetY() {
        return offsetY;
    }

    /**
     * Shares the width left after the header and the line height equally among visible cells. For
     * example: width 600, frameWidth 100, maxWidth 150, lineHeight 50, not reversed, and 4 visible
     * cells give (600 - 200) / 4 = 100.
     */
    public final float computeSpacing(float frameWidth, float lineHeight) {
        float contentWidth = bounds.getWidth();
        float headerWidth = reversed ? frameWidth : Math.max(frameWidth, maxWidth);

        return (contentWidth - (headerWidth + lineHeight)) / visibleCount;
    }

    /**
     * Builds one lead line per index up to the largest cell count, with at least one. Each line
     * gets every cell's fit(i). Totals accumulate rather than reset, so a second call adds to them
     * again.
     */
    public final void layoutRows(float frameWidth, float lineHeight) throws Exception {
        float colWidth = computeSpacing(frameWidth, lineHeight);
        // find # of cols
        TextBlock[] cells = getCells();
        int count = 1;

        for (int i = 0; i < cells.length; i++) {
            count = Math.max(count, cells[i].getCount());
        }
        // layout columns
        for (int i = 0; i < count; i++) {
            // The cells are fetched again on each pass rather than reusing the array read above.
            int colCount = this.getCells().length;
            TextBlock[] colCells = new TextBlock[colCount];
            // create column
            for (int j = 0; j < colCount; j++) {
                colCells[j] = this.getCells()[j].fit(i);
            }
            // add column
            TextLine line = TextLine.forFirst(this, i);
            line.addRuns(colWidth, colCells, lineData.isDefaultStacking());
            // update height
            contentHeight += line.getWidth() + gap / 4f * 2f;
            // The spacing added after each line leaves one spacing too many after the last one.
            ListUtils.addAndGetIndex(leadItems, line);
        }

        // Two lines of width 10 with gap 8 give 10 + 4 + 10 + 4 - 4 = 24.
        contentHeight -= gap / 4f * 2f;
        // The trail rows start one spacing below the lead content.
        offsetY += this.getContentSpan();
        // layout rows
        for (TextLine line : trailItems) {
            line.addRuns(colWidth, getCells(), lineData.isDefaultStacking());
            offsetY += line.getWidth() + gap / 4f * 2f;
        }
    }

    // Create text frames
    public final GraphicsState6 buildVisuals(float frameWidth, float lineHeight) throws Exception {
        // Depends on layoutRows having filled leadItems and contentHeight. If it has not run, the
        // lead block is empty and the grid has zero content height.
        float colWidth = computeSpacing(frameWidth, lineHeight);
        GraphicsState6 frames = new GraphicsState6();
        GraphicsState6 cols = new GraphicsState6();
        // This local shadows the field, so building visuals never changes the field.
        float offsetY = 0;
        // layout lead rows
        for (TextLine line : leadItems) {
            GraphicsState6 items = line.layoutRuns(colWidth, maxWidth);

            items.setTransform(new AffineTransform());
            items.getTransform().translate(0,  offsetY);

            frames.addChild(items);
            offsetY += line.getWidth() + gap / 4f * 2f;
        }

        // The cell grid spans the whole lead block as row 0, so with isHidden it gets its top
        // frame line.
        layoutCells(colWidth, contentHeight, 0, cols);
        frames.addChild(cols);
        // layout trail rows
        offsetY = this.getContentSpan();

        for (TextLine line : trailItems) {
            GraphicsState6 items = line.layoutRuns(colWidth, maxWidth);
            // Colindex 0 of 1 counts as both the first and the last column. The label cell
            // therefore gets left and right frame lines when isHidden is set, followed by the cell
            // borders for the row.
            drawBorders(new Rect2(0.0F, 0.0F, maxWidth, line.getWidth() + gap / 4f * 2f), line.getIndex(), 0, 1, items);
            layoutCells(colWidth, line.getWidth(), line.getIndex(), items);
            items.setTransform(new AffineTransform());
            items.getTransform().translate(0F, offsetY);
            frames.addChild(items);
            offsetY += line.getWidth() + gap / 4f * 2f;
        }

        return frames;
    }

    /**
     * A null cell gives an empty frame. A level-2 number in General format is rendered again with
     * j from 9 down to 0 until it fits. If it never fits, the j = 0 text is used. The frame is as
     * wide as the larger of the column width and the needed width.
     */
    public final FramedContent createSegment(float columnWidth, TextBlock cell) throws Exception {
        // no cell
        if (cell == null) {
            return FramedContent.createEmpty();
        }
        // check width
        String value = cell.getText();

        if (cell.getLevel() == 2) {
            FormattedNumber number = (FormattedNumber) cell;
            // is value General?
            if (NumberFormatSpec.isGeneral(number.getFormatCode())) {
                // truncate
                float valueWidth = PointFactory.getStyleString(value, context.getMeasure().getOutline(), this.parentStyle);

                for (int j = 9; valueWidth > columnWidth && j >= 0;
                        valueWidth = PointFactory.getStyleString(value, context.getMeasure().getOutline(), this.parentStyle), --j) {
                    value = CharUtil.truncateAt(number.getWeight(), j);
                }
            }
        }
        // check width
        float requiredWidth;

        // A non-empty number is measured on one line with 91440 padding on each side. Other text
        // is measured wrapped to the column.
        if (cell.getLevel() == 2 && !cell.isEmpty()) {
            requiredWidth = PointFactory.getStyleString(value, context.getMeasure().getOutline(), this.parentStyle) + 91440.0F + 91440.0F;
        }
        else {
            requiredWidth = TextBlock.measureWrapped(value, context.getMeasure().getOutline(), this.parentStyle, columnWidth);
        }
        // create frame
        TextLabel frameText = PointFactory.fromString(value);
        GraphicsContext frameStyle = new GraphicsContext(
                context.getMeasure().getOutline(),
                context.getMeasure().getFill(),
                this.parentStyle.getHelper().getMetrics().getRunProps(),
                this.parentStyle.getHelper().getMetrics().getParaProps(),
                this.parentStyle.getHelper().getSpacing(), Math.max(columnWidth, requiredWidth));

        return FramedContent.buildFramed(frameText, frameStyle, this.parentStyle, false);
    }

    /**
     * Walks the visible cells from x = maxWidth, each one colWidth wide and rowHeight + gap / 2
     * tall. visibleIndex counts only visible cells, so the first and last column checks follow
     * visible positions. With maxWidth 150 and colWidth 100, cells start at 150, 250 and 350.
     */
    public final void layoutCells(float colWidth, float rowHeight, int rowIndex, GraphicsState6 output)
            throws Exception {
        float offsetX = maxWidth;
        int visibleIndex = 0;

        for (int j = 0; j < getCells().length; j++) {
            if (getCells()[j].getLevel() != 0) {
                Rect2 bounds = new Rect2(offsetX, 0.0F, colWidth, gap / 4f * 2f + rowHeight);

                drawBorders(bounds, rowIndex, visibleIndex, visibleCount, output);

                offsetX += colWidth;
                visibleIndex++;
            }
        }
    }

    /**
     * Draws a line between the two packed points, styled from the measure's fill and the margin.
     */
    public final void drawLine(long pt1, long pt2, GraphicsState6 output) throws Exception {
        PathNode shape = PathNode.ofPoint(pt1, pt2);
        shape.setShape(PointFactory.resolveValueFromCell(context.getMeasure().getFill(), parentStyle.getHelper().getMargin(), 0));

        output.addChild(shape);
    }

    /**
     * isHidden draws the outer frame. isWrapped adds a left line to every column after the first.
     * isLocked adds a top line to every row after the first. The last row is judged against the
     * trail row count. For example, colIndex 1 draws its left line only when isWrapped is set.
     */
    public final void drawBorders(Rect2 cellBounds, int rowIndex, int colIndex, int visibleTotal,
                             GraphicsState6 output) throws Exception {
        boolean isFirstRow = rowIndex == 0;
        boolean isLastRow = rowIndex == trailItems.size() - 1;
        boolean isFirstCol = colIndex == 0;
        boolean isLastCol = colIndex == visibleTotal - 1;
        boolean drawLeft = context.getMeasure().isHidden() && isFirstCol || context.getMeasure().isWrapped() && !isFirstCol;
        boolean drawRight = context.getMeasure().isHidden() && isLastCol;
        boolean drawTop = context.getMeasure().isHidden() && isFirstRow || context.getMeasure().isLocked() && !isFirstRow;
        boolean drawBottom = context.getMeasure().isHidden() && isLastRow;
        // draw border
        if (drawLeft) {
            drawLine(PointPacker.packFloats(cellBounds.getLeft(), cellBounds.getBottom()),
                    PointPacker.packFloats(cellBounds.getLeft(), cellBounds.getTop()), output);
        }

        if (drawRight) {
            drawLine(PointPacker.packFloats(cellBounds.getRight(), cellBounds.getBottom()),
                    PointPacker.packFloats(cellBounds.getRight(), cellBounds.getTop()), output);
        }

        if (drawTop) {
            drawLine(PointPacker.packFloats(cellBounds.getLeft(), cellBounds.getTop()),
                    PointPacker.packFloats(cellBounds.getRight(), cellBounds.getTop()), output);
        }

        if (drawBottom) {
            drawLine(PointPacker.packFloats(cellBounds.getLeft(), cellBounds.getBottom()),
                    PointPacker.packFloats(cellBounds.getRight(), cellBounds.getBottom()), output);
        }
    }

    public final TextBlock[] getCells() throws Exception {
        return lineData.getFormatter().getAllPoints();
    }

    /**
     * This is contentHeight plus one spacing. For example, 24 + 4 = 28.
     */
    public final float getContentSpan() {
        return contentHeight + gap / 4.0F * 2.0F;
    }

    public final float getMaxWidth() {
        return maxWidth;
    }

    /**
     * When the measure is vertical, a first pass builds an axis plot for each series according to
     * its group's chart type. It tracks the largest last value so that every item is laid out
     * against the same valueMax. A second pass creates one trail line per series.
     */
    public final void createItems() throws Exception {
        // get axis map
        HashMap<ChartModel, ValueAnimator> axes = new HashMap<>();
        boolean hasSeries = context.getMeasure().isVertical();
        float valueMax = 0.0F;

        if (hasSeries) {
            for (Item2 group : context.getChildren()) {

                for (ChartModel series : group.getSeries()) {
                    int chartType = group.getChartType();
                    ValueAnimator axis;
                    switch (chartType) {
                        case 2:
                            axis = PlotFactory.createBracketPlot(true, (Boolean) group.getProperties().getRaw(24),
                                    series.getIndex(), series.getAxis(), this.gap, this.parentStyle);
                            break;
                        case 3:
                            axis = PlotFactory.createDataPlot(series.getIndex(), series.getAxis(), this.gap, this.parentStyle);
                            break;
                        case 4:
                            axis = PlotFactory.createLabelPlot(series.getIndex(), series.getAxis(), this.gap, this.parentStyle);
                            break;
                        case 5:
                            // Mode 0 gives a data plot. Mode 1 gives a bracket plot with the
                            // second flag true, and any other nonzero mode gives it with false.
                            int mode = (Integer) group.getProperties().getRaw(32);
                            boolean secondary = mode == 1;
                            if (mode != 0) {
                                axis = PlotFactory.createBracketPlot(true, secondary,
                                        series.getIndex(), series.getAxis(), this.gap, this.parentStyle);
                            }
                            else {
                                axis = PlotFactory.createDataPlot(series.getIndex(), series.getAxis(), this.gap, this.parentStyle);
                            }
                            break;
                        case 6:
                            ListLevelNode chart = (ListLevelNode) group;
                            axis = PlotFactory.createBracketPlot(chart.isActive(), chart.isRunning(),
                                    series.getIndex(), series.getAxis(), this.gap, this.parentStyle);
                            break;
                        case 15:
                            boolean toggled = (Boolean) group.getProperties().getRaw(18);
                            axis = PlotFactory.createZPlot(series.getIndex(), toggled, series.getAxis(), this.gap, this.parentStyle);
                            break;
                        default:
                            axis = PlotFactory.createDataPlot(series.getIndex(), series.getAxis(), this.gap, this.parentStyle);
                            break;
                    }

                    valueMax = Math.max(valueMax, axis.getLastValue());
                    axes.put(series, axis);
                }
            }
        }

        // Reads the low 32 bits of the flags as float bits and takes a third of that value.
        float sizeUnit = Float.intBitsToFloat((int) this.parentStyle.getFlags()) / 3.0F;

        int seriesIndex = 0;
        for (Item2 group : context.getChildren()) {
            boolean isVertical = PointFactory.isSpecialChartType(group);
            // reversed groups are inserted front to back
            int offset = isVertical ? group.getSeries().size() - 1 : 0;

            for (ChartModel series : group.getSeries()) {
                // The axis is null when the measure is not vertical, because no plots were built.
                ValueAnimator axis = context.getMeasure().isVertical() ? CacheUtil.get(axes, series) : null;
                GraphicsContext frameStyle = new GraphicsContext(context.getMeasure().getOutline(),
                        new ParaContext(), this.parentStyle.getHelper().getMetrics().getRunProps(),
                        this.parentStyle.getHelper().getMetrics().getParaProps(), this.parentStyle.getHelper().getSpacing(), sizeUnit);

                // create item
                String label = series.getName();
                float dataWidth = this.gap;
                ItemLayout item = ItemLayout.create(label, frameStyle, axis, dataWidth, dataWidth / 2.0F, this.parentStyle, null);
                item.layout(valueMax);

                // create line
                TextLine line = TextLine.forColumn(this, series, item, seriesIndex + offset);

                if (isVertical) {
                    trailItems.add(seriesIndex, line);
                    offset--;
                }
                else {
                    ListUtils.addAndGetIndex(trailItems, line);
                    offset++;
                }

                // The low 32 bits of the item key hold its width as float bits.
                maxWidth = Math.max(maxWidth, Float.intBitsToFloat((int) item.getKey()));
            }

            // Advances by the size of the group, so line indices continue across groups.
            seriesIndex += group.getSeries().size();
        }
    }
}

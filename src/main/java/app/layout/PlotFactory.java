/*
 * Builds small legend-style plots for chart series. Each factory method sizes a square or strip
 * from the scale, draws one or more paths into a GraphicsState6, and wraps it in a ValueAnimator
 * with the drawing's width and height and a trailing kind number that differs by method. Styles
 * come from the series or data point through PointFactory, and markers come from
 * CmapFormat12Table.createMarker, which may return null, in which case nothing is added.
 */
package app.layout;

import app.core.BoundsEncoder;
import app.core.GraphicsState6;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.Rect2;

public final class PlotFactory {
    /**
     * The marker is centred in the square from boundsForSize; if createMarker returns null, the
     * plot is empty but keeps its size.
     */
    public static ValueAnimator createDataPlot(int plotType, DataPoint2 dataPoint, float scale, LayoutContext4 axContext) throws Exception {
        Rect2 dataPlotRect = boundsForSize(scale);
        long center = BoundsEncoder.centerOf(dataPlotRect);
        GraphicsState6 renderable = new GraphicsState6();
        PathNode path = CmapFormat12Table.createMarker(center,
                dataPoint.getExtension(), plotType, axContext);
        if (path != null)
            renderable.add(path);
        return new ValueAnimator(renderable, dataPlotRect
                .getWidth(), dataPlotRect.getHeight(), 4);
    }

    /**
     * A filled square styled like the data point's series cell.
     */
    public static ValueAnimator createLabelPlot(int plotType, DataPoint2 dataPoint, float scale, LayoutContext4 axContext) throws Exception {
        Rect2 labelRect = boundsForSize(scale);
        GraphicsState6 renderable = new GraphicsState6();
        PathNode path = PathNode.ofRect(labelRect);
        PointFactory.applyCellStyle(path, dataPoint
                .getSeries(), null, axContext
                .getHelper().getPlainWriter(), plotType);
        renderable.add(path);
        return new ValueAnimator(renderable, labelRect
                .getWidth(), labelRect.getHeight(), 0);
    }

    /**
     * The page content fills the square; plotType, isSeries and the data point pass through
     * unchanged.
     */
    public static ValueAnimator createZPlot(int plotType, boolean isSeries, DataPoint2 dataPoint, float width, LayoutContext4 axContext) throws Exception {
        Rect2 sqare = boundsForSize(width);
        GraphicsState6 renderable = new GraphicsState6();
        renderable.add(PageDrawer.buildPageContent(plotType, isSeries, dataPoint, sqare, axContext));
        return new ValueAnimator(renderable, sqare
                .getWidth(), sqare.getHeight(), 3);
    }

    /**
     * When empty is set, the square keeps its outline but its fill is cleared and its style
     * removed.
     */
    public static ValueAnimator createGridPlot(ParaContext series, int plotType, float scale, boolean empty, LayoutContext4 axContext) throws Exception {
        Rect2 gridRect = boundsForSize(scale);
        PathNode path = PathNode.ofRect(gridRect);
        PointFactory.applyCellStyle(path, series, null, axContext
                .getHelper().getPlainWriter(), plotType);
        if (empty) {
            PointFactory.clearEmptyFill(path);
            path.setStyle(null);
        }
        GraphicsState6 renderable = new GraphicsState6();
        renderable.add(path);
        return new ValueAnimator(renderable, gridRect
                .getWidth(), gridRect.getHeight(), 4);
    }

    /**
     * A horizontal strip four times as wide as high, with an optional line and an optional closing
     * marker. With scale 10 the strip is 24 by 6; a line width of 2 puts the line end at x = 23, y
     * = 3. The marker sits at (11.5, 3) after a drawn line, or at (3, 3) when there is none. The
     * width is 24 if the line was drawn, otherwise 6.
     */
    public static ValueAnimator createBracketPlot(boolean isOpeningEnabled, boolean isClosingEnabled, int plotType, DataPoint2 dataPoint, float scale, LayoutContext4 axContext) throws Exception {
        DrawingShape2 lineStyle = dataPoint.getSeries().getTags();
        // Line thickness is 0 when the line style has prop 3 and a non-zero cap style; otherwise
        // it is the resolved width.
        float lineThickness = lineStyle.hasProp(3) && lineStyle
                .getCapStyle() != 0 ? 0.0F : PointFactory.resolveValueWithFlag(lineStyle, axContext
                .getHelper().getPaintBuilder(), plotType).getWidth();
        float bracketScale = scale * 0.6F;
        Rect2 r1 = new Rect2(0.0F, 0.0F, 4.0F * bracketScale, bracketScale);
        float rightEndOfOpeningBracket = r1.getWidth() - (lineThickness / 2.0F);
        long leftEndOfClosingBracket = PointPacker.packFloats(rightEndOfOpeningBracket, r1
                .getHeight() / 2.0F);
        long rightEndOfClosingBracket = PointPacker.packFloats(
                rightEndOfOpeningBracket / 2.0F, r1
                .getHeight() / 2.0F);
        GraphicsState6 bracketRenderable = new GraphicsState6();
        boolean hasPortrainProportion = false;
        if (isOpeningEnabled) {
            PathNode bracket = PathNode.ofPoints(new long[] {
                    PointPacker.packFloats(0.0F, r1
                            .getHeight() / 2.0F), leftEndOfClosingBracket }, false, false);
            PointFactory.applyValueStyle(bracket, dataPoint, axContext
                    .getHelper().getPaintBuilder(), plotType);
            // A blank line is dropped and does not count as drawn, so the closing marker and width
            // fall back to the square layout.
            if (!bracket.isBlank()) {
                bracketRenderable.add(bracket);
                hasPortrainProportion = true;
            }
        }
        if (isClosingEnabled) {
            long startBracketPosition = !hasPortrainProportion ? PointPacker.packFloats(r1
                    .getHeight() / 2.0F, r1
                    .getHeight() / 2.0F) : rightEndOfClosingBracket;
            PathNode partOfClosingBracket = CmapFormat12Table.createMarker(startBracketPosition,
                    dataPoint.getExtension(), plotType, axContext);
            if (partOfClosingBracket != null)
                bracketRenderable.add(partOfClosingBracket);
        }
        float bracketWidth = hasPortrainProportion ? r1.getWidth() : r1.getHeight();
        return new ValueAnimator(bracketRenderable, bracketWidth, r1
                .getHeight(), 1);
    }

    /**
     * Square of side 0.6 times the scale at the origin; scale 20 gives 12 by 12.
     */
    public static Rect2 boundsForSize(float scale) {
        float squareSize = scale * 0.6F;
        return new Rect2(0.0F, 0.0F, squareSize, squareSize);
    }
}

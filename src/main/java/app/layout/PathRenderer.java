package app.layout;

/**
 * Renders the series of a chart as closed paths.
 * <p>
 */
public final class PathRenderer extends GridRenderer {
	/** The data source associated with this context. */
	public ShapeNode7 source;

	/** Constructs an instance of this class. */
	public PathRenderer(Item2 chart) {
		super(chart);
		// The chart must also be a ShapeNode7, or the cast throws ClassCastException.
		source = (ShapeNode7) chart;
	}

	/** Creates the renderer for a single data point. */
	@Override
	public final ValueAnimator createCellRenderer(int index, DataPoint2 point, ChartLayout axisX, LayoutContext4 context) throws Exception {
		// Base mode uses the grid cell renderer; otherwise a bracket plot is built.
		return isBaseMode() ?
				super.createCellRenderer(index, point, axisX, context) :
					PlotFactory.createBracketPlot(true, isAltMode(), index, point, axisX.getMinHeight(), context);
	}

	/** Draws the path ranges within the chart window. */
	@Override
	public final void renderContent(PlaybackEngine engine, LayoutContext4 context) throws Exception {
		for (ChartModel series : source.getSeries()) {
			long[] timestamps = engine.getTimestamps(series);

			// Close the path by repeating the first point.
			long[] points = new long[timestamps.length + 1];

			System.arraycopy(timestamps, 0, points, 0, timestamps.length);
			// With no timestamps the array has a single element, and it stays 0.
			points[points.length - 1] = points[0];

			if (isBaseMode()) {
				context.push(context.slot(2));
				LineSeriesRenderer.drawSegments(points, true, context, series, true, series.isVisible());
				context.popAndMerge();
			}
			else {
				int[] frameMap = engine.getFrameMap(series);

				if (frameMap.length > 1) {
					// If the last frame ends at the last timestamp, it is extended to cover the
					// closing point. For example, frameMap {0, 4} with 4 timestamps becomes {0,
					// 5}.
					int last = (frameMap[frameMap.length - 2] + frameMap[frameMap.length - 1] == timestamps.length && frameMap[0] == 0) ? 1 : 0;

					frameMap[frameMap.length - 1] += last;

					// Draw each segment of the path.
					for (long[] p2 : PointFactory.splitSegments(points, frameMap)) {
						series.isVisible();
						PointFactory.drawSegments(p2, context, series, isBaseMode(), isAltMode(), true);
					}
				}
			}
			addLayers(LabelPlacement.buildAllAt(getContext(), series, points));
		}
	}

	/** Returns true if the rendering should be performed in base-coordinate mode. */
	public final boolean isBaseMode() {
		// Width 0 is base mode and width 1 is alt mode; any other width is neither.
		return source.getWidth() == 0;
	}

	/** Returns true if the rendering should be performed in alt-coordinate mode. */
	public final boolean isAltMode() {
		return source.getWidth() == 1;
	}
}

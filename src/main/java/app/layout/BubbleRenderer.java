package app.layout;

/**
 * Renderer of the surface chart types (13 surface, 14 3-D surface; Item2.normalizeSeries). The
 * surface is drawn as its wireframe: each series is a line across the categories, the lines of
 * neighbouring series making the mesh; the value bands of a filled surface are not drawn. Labels
 * are placed as for the other line-based renderers; surfaces take no trendlines.
 */
public final class BubbleRenderer extends GridRenderer {

	public BubbleRenderer(Item2 model) {
		super(model);
	}

	@Override
	public final void renderContent(PlaybackEngine engine, LayoutContext4 context) throws Exception {
		for (ChartModel series : this.workbook.getSeries()) {
			// Series without source data add no line and no labels.
			if (series.getSourceData().isEmpty()) {
				continue;
			}
			long[] points = engine.getTimestamps(series);
			int[] frames = engine.getFrameMap(series);
			// Lines only: a surface has no markers.
			for (long[] segment : PointFactory.splitSegments(points, frames)) {
				PointFactory.drawSegments(segment, context, series, false, false, true);
			}
			this.addLayers(LabelPlacement.buildAllAt(this.getContext(), series, points));
		}
	}
}

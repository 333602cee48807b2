/*
 * Draws bubble points: for each series point whose x, y and size values are all present, it
 * converts x and y into a packed center, derives a diameter, builds a styled shape path in square
 * bounds around that center and queues a label. Paths go into a group pushed on settings before
 * the loops and merged back after them, so that push and popAndMerge stay paired. Labels are laid
 * out before any bubble is drawn, and trendlines are drawn last.
 */
package app.layout;

import app.core.PropertyStore;
import app.core.PathNode;
import app.core.Path2;
import app.core.PointPacker;
import app.core.Rect2;

public final class PageDrawer extends GridRenderer {
	
	public PartMetrics model;
	
	public PageDrawer(Item2 chart) {
		super(chart);
		// The chart must also be a PartMetrics, or this cast throws ClassCastException.
		model = (PartMetrics)chart;
	}
	
	/**
	 * Wraps one shape built from r in a Path2 under a new PathNode, styles it from the point and
	 * series index, and adds a shadow to the style when bubble3D is set or the point is
	 * auto-formatted.
	 */
	public static PathNode buildPageContent(
			int index,
			boolean bubble3D,
			DataPoint2 point,
			Rect2 r,
			LayoutContext4 settings) throws Exception {
		
		PathNode path = new PathNode();
		PropertyStore arc = new PropertyStore(r);
		Path2 geometry = new Path2();
		geometry.addShape(arc);
		path.addChild(geometry);

		PointFactory.applyValueStyle(path, point,
				settings.getHelper().getPaintBuilder(), index);
		if (bubble3D || point.isAutoFormatted()) {
			path.setStyle(ShapeTransformer2.applyShadow(path.getStyle(),
					r,
					settings.getPool()));
		}
		
		return path;
	}
	
	@Override
	public final ValueAnimator createCellRenderer(
			int index,
			DataPoint2 point,
			ChartLayout layout,
			LayoutContext4 settings) throws Exception {
		// Cell renderers come from createZPlot with the chart's hidden flag and the layout's
		// minimum height.
		return PlotFactory.createZPlot(index,
				model.isHidden(),
				point,
				layout.getMinHeight(),
				settings);
	}
	
	@Override
	public final void renderContent(
			PlaybackEngine engine,
			LayoutContext4 settings) throws Exception {
		
		getLineStyle().layoutLabels(engine, settings);
		
		// Pushes slot 15 as the current group; every bubble path is added to peekTop until
		// popAndMerge below.
		settings.push(settings.slot(15));
		
		for (ChartModel series : model.getSeries()) {
			for (int i = 0; i < series.getPointCount(); i++) {
				TextBlock x = series.getEffectiveData().getPoint(i);
				TextBlock y = series.getSourceData().getPoint(i);
				TextBlock size = series.getStyleData().getPoint(i);
				// points with a missing value are skipped
				if (x == null ||
						y == null ||
						size == null) {
					continue;
				}
				
				// The long holds both coordinates: x is read back from its low 32 bits as float
				// bits, and y through PointPacker.unpackY.
				long center = engine.convertTime(x.getHeight(), y.getHeight());
				
				// The unit is an eighth of the smaller of getProgress and getTop, e.g. min(400,
				// 320) / 8 = 40.
				float unit = Math.min(engine.getProgress(), engine.getTop()) / 8.0f;
				// mode 0 scales the area by the size, otherwise the diameter
				float diameter = (model.getLevel() == 0 ?
						(float)Math.sqrt(size.getHeight() * (unit * unit) / model.getMaxValue()) :
						size.getHeight() * unit / model.getMaxValue()) * 2.0f
						* model.getCount() / 100.0f;
				// With unit 40, size 25, max 100 and count 100, mode 0 gives sqrt(25 * 1600 / 100)
				// = 20, doubled to 40, times 100 / 100 = 40; other modes give 25 * 40 / 100 = 10,
				// doubled to 20.
				TimedValue bubble = new TimedValue(center, diameter);
				
				// calculate corner based on radius
				float left = Float.intBitsToFloat((int)bubble.getTimestamp()) -
						bubble.getWeight() / 2f;
				float top = PointPacker.unpackY(bubble.getTimestamp()) -
						bubble.getWeight() / 2f;
				
				// A square whose side is the diameter, centered on the point.
				Rect2 bounds = new Rect2(left, top,
						bubble.getWeight(), bubble.getWeight());
				
				// model.isHidden() is passed as bubble3D, so it also decides whether the shadow is
				// added.
				PathNode path = buildPageContent(
						series.getIndex(),
						model.isHidden(),
						series.getChildren().getItem(i),
						bounds,
						settings);
				settings.peekTop().addChild(path);
				
				// Queues a label for point i placed from the bubble's center and diameter.
				addPending(LabelPlacement.create(getContext(),
						i, series, bubble));
			}
		}
		// Runs even when every point was skipped, so the group pushed above is always merged back.
		settings.popAndMerge();
		
		TrendlineRenderer.drawTrendlines(model, engine, settings);
	}
}

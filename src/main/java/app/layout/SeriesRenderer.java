package app.layout;

import app.core.AffineTransform;
import app.core.MathUtil;
import app.core.PointPacker;
import app.core.Rect2;

/**
 * Renderer of the pie chart types (7 pie, 8 3-D pie, 9 doughnut; Item2.normalizeSeries). Their
 * plane is a LayoutPlane: its centre is getDuration, its horizontal and vertical radii getLevel and
 * getLeft, and getBottom the depth of a 3-D pie. Slices start at the group's first slice angle
 * (property 22, degrees clockwise from twelve o'clock) and sweep clockwise in proportion to the
 * absolute values. An exploded point (DataPoint2.getExplosion, percent of the radius) moves out
 * along its middle angle, and the pie shrinks so that the farthest slice still fits. A pie draws
 * its first series; a doughnut draws every series as a ring inside the previous one, the hole
 * taking property 23 percent of the radius. Each slice gets an arc label (LabelPlacement.createArc).
 */
public final class SeriesRenderer extends GridRenderer {

	public SeriesRenderer(Item2 model) {
		super(model);
	}

	@Override
	public final void renderContent(PlaybackEngine engine, LayoutContext4 context) throws Exception {
		context.push(context.slot(6));
		long center = engine.getDuration();
		float radiusX = engine.getLevel();
		float radiusY = engine.getLeft();
		double firstAngle = firstSliceAngle(this.workbook);
		if (this.workbook.getChartType() == 9) {
			int count = this.workbook.getSeries().size();
			float hole = ((Integer) this.workbook.getProperties().getProperty(23)).intValue() / 100.0F;
			// The rings share the part of the radius outside the hole; the first series is outermost.
			float ring = (1.0F - hole) / count;
			for (int i = 0; i < count; i++) {
				float outer = 1.0F - i * ring;
				renderSlices(this.workbook.getSeries().get(i), center, radiusX * outer, radiusY * outer, (outer - ring) / outer, 0.0F, firstAngle, context);
			}
		} else {
			float depth = this.workbook.getChartType() == 8 ? engine.getBottom() : 0.0F;
			renderSlices(this.workbook.getFirstSeries(), center, radiusX, radiusY, 0.0F, depth, firstAngle, context);
		}
		context.popAndMerge();
	}

	/**
	 * The property holds degrees clockwise from twelve o'clock; arcs count clockwise from three
	 * o'clock, so 0 becomes 270.
	 */
	public static double firstSliceAngle(Item2 group) {
		return MathUtil.normalizeAngle(((Integer) group.getProperties().getProperty(22)).intValue() - 90.0);
	}

	/**
	 * Sum of the absolute values of the given points; a missing value counts as 0.
	 */
	public static float total(ChartModel series, boolean[] included) {
		float sum = 0.0F;
		for (int i = 0; i < series.getValueCount(); i++) {
			TextBlock value = series.getSourceData().getValue(i);
			if (value != null && (included == null || included[i])) {
				sum += Math.abs(value.getHeight());
			}
		}
		return sum;
	}

	/**
	 * Draws the slices of one series. holeRatio is the hole's share of the radius (0 for a full
	 * pie), depth the height of a 3-D pie. Every point counts.
	 */
	public final void renderSlices(ChartModel series, long center, float radiusX, float radiusY, float holeRatio, float depth, double firstAngle, LayoutContext4 context) throws Exception {
		renderSlices(series, null, Float.NaN, center, radiusX, radiusY, holeRatio, depth, firstAngle, context);
	}

	/**
	 * Draws the slices of the included points (all when included is null) in point order. With a
	 * finite rest the excluded points are drawn as one more slice of that value after the others,
	 * with the format of the first excluded point. Returns the start and sweep of that slice, or
	 * null when there is none.
	 */
	public final double[] renderSlices(ChartModel series, boolean[] included, float rest, long center, float radiusX, float radiusY, float holeRatio, float depth, double firstAngle, LayoutContext4 context) throws Exception {
		float sum = total(series, included) + (Float.isNaN(rest) ? 0.0F : rest);
		if (MathUtil.isNearZero(sum)) {
			return null;
		}
		// Exploded slices move out by their share of the radius, so the pie shrinks to keep the
		// farthest one inside the plane. Example: explosion 25 leaves 1 / 1.25 = 80% of the radius.
		int maxExplosion = 0;
		for (int i = 0; i < series.getValueCount(); i++) {
			if (included == null || included[i]) {
				maxExplosion = Math.max(maxExplosion, series.getChildren().getItem(i).getExplosion());
			}
		}
		float scale = 100.0F / (100.0F + maxExplosion);
		float rx = radiusX * scale;
		float ry = radiusY * scale;
		float cx = Float.intBitsToFloat((int) center);
		float cy = PointPacker.unpackY(center);
		ArcRenderer arcs = new ArcRenderer(series, context);
		double angle = firstAngle;
		int restIndex = -1;
		for (int i = 0; i < series.getValueCount(); i++) {
			TextBlock value = series.getSourceData().getValue(i);
			if (value == null) {
				continue;
			}
			if (included != null && !included[i]) {
				if (restIndex < 0) {
					restIndex = i;
				}
				continue;
			}
			double sweep = 360.0 * Math.abs(value.getHeight()) / sum;
			drawSlice(arcs, series, i, series.getChildren().getItem(i).getExplosion(), cx, cy, rx, ry, holeRatio, depth, angle, sweep);
			angle += sweep;
		}
		if (Float.isNaN(rest) || restIndex < 0) {
			return null;
		}
		double sweep = 360.0 * Math.abs(rest) / sum;
		drawSlice(arcs, series, restIndex, 0, cx, cy, rx, ry, holeRatio, depth, angle, sweep);
		return new double[] { angle, sweep };
	}

	/**
	 * Draws one slice with its label. A zero sweep draws nothing.
	 */
	public final void drawSlice(ArcRenderer arcs, ChartModel series, int index, int explosion, float cx, float cy, float rx, float ry, float holeRatio, float depth, double start, double sweep) throws Exception {
		if (MathUtil.isNearZero(sweep)) {
			return;
		}
		Rect2 bounds = new Rect2(cx - rx, cy - ry, rx * 2.0F, ry * 2.0F);
		Rect2 hole = holeRatio > 0.0F
				? new Rect2(cx - rx * holeRatio, cy - ry * holeRatio, rx * holeRatio * 2.0F, ry * holeRatio * 2.0F)
				: Rect2.EMPTY;
		if (explosion > 0) {
			double middle = MathUtil.toRadians(start + sweep / 2.0);
			AffineTransform shift = new AffineTransform();
			shift.translate((float) (Math.cos(middle) * rx * explosion / 100.0), (float) (Math.sin(middle) * ry * explosion / 100.0));
			bounds = shift.transformBounds(bounds);
			if (!hole.isEmpty()) {
				hole = shift.transformBounds(hole);
			}
		}
		if (depth > 0.0F) {
			arcs.drawArcSweep(depth, start, sweep, bounds, index);
		} else {
			arcs.drawArcFill(start, sweep, bounds, hole, index);
		}
		addPending(LabelPlacement.createArc(this.getContext(), index, series, bounds, hole, depth, start, sweep));
	}
}

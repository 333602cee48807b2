package app.layout;

import app.core.PathNode;
import app.core.PointPacker;
import app.core.Rect2;

/**
 * Renderer of the pie-of-pie and bar-of-pie type (12; Item2.normalizeSeries). The points of the
 * first series are split by the group's split type (property 31: 0 auto, 1 custom, 2 percent, 3
 * position, 4 value) and split position (property 30); custom splits list the indexes of the
 * second plot's points (property 27). The main pie draws the kept points and one slice for the
 * rest, turned so that this slice faces the second plot at three o'clock. The second plot, a pie
 * (property 28 = 1) or a stacked bar (0), stands to the right at property 29 percent of the main
 * pie's size, the gap between them being property 11 percent of the second plot's size. Slices are
 * drawn as SeriesRenderer draws them.
 */
public final class CircleLayout2 extends GridRenderer {

	public CircleLayout2(Item2 model) {
		super(model);
	}

	/**
	 * True for the points that go to the second plot. Position takes the last splitPos points
	 * and auto, which has no position, the last third; percent and value take the points below
	 * splitPos (a share of the total in percent, or a value). A missing split position moves
	 * nothing.
	 */
	public static boolean[] splitPoints(Item2 group, ChartModel series) {
		int count = series.getValueCount();
		boolean[] second = new boolean[count];
		int type = ((Integer) group.getProperties().getProperty(31)).intValue();
		double position = ((Double) group.getProperties().getProperty(30)).doubleValue();
		float sum = SeriesRenderer.total(series, null);
		switch (type) {
			case 1:
				for (int index : (int[]) group.getProperties().getProperty(27)) {
					if (index >= 0 && index < count) {
						second[index] = true;
					}
				}
				break;
			case 2:
			case 4:
				if (Double.isNaN(position)) {
					break;
				}
				for (int i = 0; i < count; i++) {
					TextBlock value = series.getSourceData().getValue(i);
					if (value != null) {
						double measure = type == 2 ? (sum > 0.0F ? Math.abs(value.getHeight()) * 100.0 / sum : 0.0) : value.getHeight();
						second[i] = measure < position;
					}
				}
				break;
			default:
				int last = type == 3 ? (Double.isNaN(position) ? 0 : (int) position) : count / 3;
				for (int i = Math.max(0, count - last); i < count; i++) {
					second[i] = true;
				}
				break;
		}
		return second;
	}

	@Override
	public final void renderContent(PlaybackEngine engine, LayoutContext4 context) throws Exception {
		context.push(context.slot(6));
		ChartModel series = this.workbook.getFirstSeries();
		boolean[] second = splitPoints(this.workbook, series);
		boolean[] kept = new boolean[second.length];
		float rest = 0.0F;
		for (int i = 0; i < second.length; i++) {
			kept[i] = !second[i];
			TextBlock value = series.getSourceData().getValue(i);
			if (second[i] && value != null) {
				rest += Math.abs(value.getHeight());
			}
		}
		// The centred plane leaves its smaller inset as the margin on every side.
		float margin = Math.min(engine.getStart(), engine.getAlpha());
		float width = engine.getBounds().getWidth() - margin * 2.0F;
		float height = engine.getBounds().getHeight() - margin * 2.0F;
		float size = ((Integer) this.workbook.getProperties().getProperty(29)).intValue() / 100.0F;
		float gap = ((Integer) this.workbook.getProperties().getProperty(11)).intValue() / 100.0F * size;
		// Main diameter: both plots and the gap fit across, the larger plot fits down.
		float diameter = Math.min(height / Math.max(1.0F, size), width / (1.0F + size + gap));
		float left = margin + (width - diameter * (1.0F + size + gap)) / 2.0F;
		float y = margin + height / 2.0F;
		float sum = SeriesRenderer.total(series, kept) + rest;
		if (diameter <= 0.0F || sum <= 0.0F) {
			context.popAndMerge();
			return;
		}
		// The rest slice is drawn last, so starting half its sweep below 0 centres it at 0.
		double first = 180.0 * rest / sum;
		SeriesRenderer slices = new SeriesRenderer(this.workbook);
		slices.context = this.getContext();
		slices.renderSlices(series, kept, rest > 0.0F ? rest : Float.NaN, PointPacker.packFloats(left + diameter / 2.0F, y), diameter / 2.0F, diameter / 2.0F, 0.0F, 0.0F, first, context);
		float secondSize = diameter * size;
		float secondX = left + diameter * (1.0F + gap) + secondSize / 2.0F;
		if (rest > 0.0F) {
			if (((Integer) this.workbook.getProperties().getProperty(28)).intValue() == 1) {
				slices.renderSlices(series, second, Float.NaN, PointPacker.packFloats(secondX, y), secondSize / 2.0F, secondSize / 2.0F, 0.0F, 0.0F, 180.0, context);
			} else {
				renderBar(series, second, rest, secondX, y, secondSize, context);
			}
		}
		this.addLayers(slices.pendingLayers.toArray(new LabelPlacement[0]));
		context.popAndMerge();
	}

	/**
	 * Draws the second plot as one bar a third as wide as it is high, centred on x and y; its
	 * points are stacked top down in point order, each as high as its share of the rest.
	 */
	public final void renderBar(ChartModel series, boolean[] second, float rest, float x, float y, float height, LayoutContext4 context) throws Exception {
		float barWidth = height / 3.0F;
		float top = y - height / 2.0F;
		for (int i = 0; i < second.length; i++) {
			TextBlock value = series.getSourceData().getValue(i);
			if (!second[i] || value == null) {
				continue;
			}
			float segment = height * Math.abs(value.getHeight()) / rest;
			Rect2 bounds = new Rect2(x - barWidth / 2.0F, top, barWidth, segment);
			PointFactory.applyCellPainting(PathNode.ofRect(bounds), context.peekTop(), series.getChildren().getItem(i), context.getHelper().getPlainWriter(), i);
			long start = PointPacker.packFloats(x, top + segment);
			long end = PointPacker.packFloats(x, top);
			addPending(LabelPlacement.createAt(this.getContext(), i, series, bounds, start, end, PointPacker.packFloats(x, top + segment / 2.0F)));
			top += segment;
		}
	}
}

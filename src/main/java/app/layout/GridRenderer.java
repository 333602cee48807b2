/*
 * Base for label renderers over a workbook's series. beginRender stores a RenderParams, pushes
 * graphics slot 15, runs the subclass's renderContent and then pops and merges. renderLayer writes
 * one label per header or per series. Per-point extremes are gathered lazily into minBounds and
 * maxBounds and drawn as cell records by renderCells. Placements queued through addPending are all
 * updated and then attached in finishLayers.
 */
package app.layout;

import app.core.GraphicsState6;
import app.core.ListUtils;
import app.core.PathNode;
import app.core.PointPacker;
import java.util.ArrayList;

/* Base class for series label renderers.
 * Collects label placements, tracks per-point minimum and maximum values
 * across all series, and emits connector records for them.
 */
public abstract class GridRenderer {
	public Item2 workbook;
	public ChartModel minBounds;
	public ChartModel maxBounds;
	public RenderParams context;
	public DataLabelLayout lineStyle;
	/**
	 * Placements queued by addPending and addLayers; null entries are skipped.
	 */
	public ArrayList<LabelPlacement> pendingLayers;


	public GridRenderer(Item2 workbook) {
		super();
		this.pendingLayers = new ArrayList<LabelPlacement>();
		this.workbook = workbook;
	}

	/**
	 * Returns one entry per value of the series, with "" where the local value is missing. This
	 * keeps each array index equal to the child item index that renderHeaders pairs it with.
	 */
	public static String[] headerTexts(ChartModel series) {
		String[] texts = new String[series.getValueCount()];

		for (int i = 0; i < series.getValueCount(); i++) {
			TextBlock block = series.getLocalData().getValue(i);
			texts[i] = block != null ? block.getText() : "";
		}

		return texts;
	}

	public static void emitCellRecord(long rowColumn, long cellHeight, final ParaContext lineOptions, final LayoutContext4 context, final GraphicsState6 graphics) throws Exception {
		// The shape comes from resolveValueFromCell, using the line options and the context's path
		// builder. The finished record is then added to the given graphics state.
		PathNode path = PathNode.ofPoint(rowColumn, cellHeight);

		path.setShape(PointFactory.resolveValueFromCell(lineOptions, context.getHelper().getPathBuilder(), 0));
		graphics.add(path);
	}

	public final RenderParams getContext() {
		return context;
	}

	public ChartModel getMinBounds() {
		if (minBounds == null) {
			initBounds();
		}
		return minBounds;
	}

	public ChartModel getMaxBounds() {
		if (maxBounds == null) {
			initBounds();
		}
		return maxBounds;
	}


	/* Collects, per point, the largest source value in maxBounds and the smallest in minBounds. */
	public final void initBounds() {
		// The first series supplies the sources that both bound models copy, so the workbook needs
		// at least one series. Each call replaces both models.
		ChartModel dpSeries = workbook.getSeries().get(0);
		this.maxBounds = new ChartModel(workbook);
		maxBounds.getLocalData().setSource(new Layout(dpSeries.getLocalData().getSource(), false));
		maxBounds.getSourceData().setSource(new Layout(dpSeries.getSourceData().getSource(), false));
		this.minBounds = new ChartModel(workbook);
		minBounds.getLocalData().setSource(new Layout(dpSeries.getLocalData().getSource(), false));
		minBounds.getSourceData().setSource(new Layout(dpSeries.getSourceData().getSource(), false));

		// Local values are added to both models unconditionally. A source value is added only when
		// getValue(i) on the model returns nothing yet, or returns a strictly greater height for
		// min or a strictly smaller height for max, so equal heights are not added.
		for (ChartModel ds : workbook.getSeries()) {
			for (int i = 0; i < workbook.getPointCount(); i++) {
				TextBlock block = ds.getLocalData().getValue(i);

				if (block != null) {
					maxBounds.getLocalData().getSource().add(block);
					minBounds.getLocalData().getSource().add(block);
				}

				block = ds.getSourceData().getValue(i);

				if (block != null) {
					TextBlock lowest = minBounds.getSourceData().getValue(i);
					if (lowest == null || lowest.getHeight() > block.getHeight()) {
						minBounds.getSourceData().getSource().add(block);
					}

					TextBlock highest = maxBounds.getSourceData().getValue(i);
					if (highest == null || highest.getHeight() < block.getHeight()) {
						maxBounds.getSourceData().getSource().add(block);
					}
				}
			}
		}
	}


	public final DataLabelLayout getLineStyle() {
		if (lineStyle == null) {
			lineStyle = new DataLabelLayout(workbook);
		}
		return lineStyle;
	}



	/* Writes a label for each series with data; the order is reversed for some axis setups. */
	public void renderColumns(ChartLayout layout, LayoutContext4 context) throws Exception {
		// Modes 2, 3 and 5 count as primary. This flag only affects the special chart type case
		// below.
		boolean primary;

		switch (layout.getMode()) {
			case 2:
			case 3:
			case 5:
				primary = true;
				break;
			default:
				primary = false;
		}

		boolean reverseDirection = false;

		if (workbook.supportsDataLabels()) {
			AxisOptions start = ((Endpoints2) workbook).getStart();
			// Reverses when the start axis is in second mode without default stacking on a
			// non-special chart, or when it is not in second mode on a special chart in a primary
			// mode.
			boolean case1 = start.isSecondMode() && !start.isDefaultStacking() && !PointFactory.isSpecialChartType(workbook);
			boolean case2 = !start.isSecondMode() && PointFactory.isSpecialChartType(workbook) && primary;
			reverseDirection = case1 || case2;
		}
		// The reversed loop writes text with no style, while the forward loop passes the workbook
		// as style, so direction also changes styling. Series without data are skipped either way.
		if (reverseDirection) {
			for (int i = workbook.getSeries().size() - 1; i >= 0; i--) {
				ChartModel datas = workbook.getSeries().get(i);

				if (datas.hasData()) {
					writeText(layout, context, datas.getIndex(), datas.getAxis(), datas.getDisplayName());
				}
			}
		} else {
			for (ChartModel datas : workbook.getSeries()) {
				if (!datas.hasData()) continue;
				writeStyledText(layout, context, datas.getIndex(), datas.getAxis(), datas.getDisplayName(), workbook);
			}
		}
	}

	public void renderHeaders(ChartLayout layout, LayoutContext4 context) throws Exception {
		ChartModel first = workbook.getSeries().get(0);

		// With child items, each header text goes to the matching child of the first series.
		// Otherwise it falls back to one label per series.
		if (first.getChildren().hasItems()) {
			String[] headers = headerTexts(first);
			for (int i = 0; i < headers.length; i++) {
				writeText(layout, context, first.getIndex(), first.getChildren().getItem(i), headers[i]);
			}
		} else {
			renderColumns(layout, context);
		}
	}

	public final void addPending(LabelPlacement data) {
		if (data != null) {
			ListUtils.addAndGetIndex(pendingLayers, data);
		}
	}

	public final void beginRender(PlaybackEngine engine, LayoutContext4 context) throws Exception {
		this.context = new RenderParams(context, workbook, engine.getBounds());
		// renderContent runs between the push of slot 15 and popAndMerge, so the two calls stay
		// paired around the subclass's drawing.
		GraphicsState6 graphics = context.slot(15);
		context.push(graphics);

		renderContent(engine, context);

		context.popAndMerge();
	}

	public abstract void renderContent(PlaybackEngine engine, LayoutContext4 context) throws Exception;

	public ValueAnimator createCellRenderer(int seriesIndex, DataPoint2 cell, ChartLayout layout, LayoutContext4 context) throws Exception {
		return PlotFactory.createLabelPlot(seriesIndex, cell, layout.getMinHeight(), context);
	}

	public final void renderLayer(ChartLayout layout, LayoutContext4 context) throws Exception {
		if (layout.isSingleLine()) {
			renderHeaders(layout, context);
		} else {
			renderColumns(layout, context);
		}

		TrendlineRenderer.drawTrendlineLabels(workbook, layout, context);
	}

	public final void emitRecords(long[] points, long totalTime, LayoutContext4 context, GraphicsState6 graphics) throws Exception {
		// Only chart types 1 and 3 emit records here. Each point is the start; the end keeps the
		// point's low 32 bits as its x float and takes its y from totalTime.
		if (workbook.getChartType() == 1 || workbook.getChartType() == 3) {
			ParaContext lineOptions = (ParaContext) workbook.getProperties().getProperty(4);

			for (long value : points) {
				long start = value;
				long end = PointPacker.packFloats(Float.intBitsToFloat((int) value), PointPacker.unpackY(totalTime));
				emitCellRecord(start, end, lineOptions, context, graphics);
			}
		}
	}

	public final void writeText(ChartLayout layout, LayoutContext4 context, int seriesIndex, DataPoint2 cell, String text) throws Exception {
		writeStyledText(layout, context, seriesIndex, cell, text, null);
	}

	public final void writeStyledText(ChartLayout layout, LayoutContext4 context, int seriesIndex, DataPoint2 cell, String text, Item2 style) throws Exception {
		layout.addItem(createCellRenderer(seriesIndex, cell, layout, context), text, style);
	}

	public final void finishLayers() throws Exception {
		// Every placement is updated before any is given its default attachment.
		for (LabelPlacement data : pendingLayers) {
			data.updateIfNeeded();
		}

		for (LabelPlacement data : pendingLayers) {
			data.attachDefault();
		}
	}

	public final void addLayers(LabelPlacement[] markers) {
		for (LabelPlacement marker : markers) {
			addPending(marker);
		}
	}

	public final void renderDeferred(PlaybackEngine engine, LayoutContext4 context) throws Exception {
		// Types 2 and 4 draw min-to-max spans; renderDeferredTitles covers types 0, 2 and 4 with
		// title marks.
		if (workbook.getChartType() == 2 || workbook.getChartType() == 4) {
			renderCells(engine, context, false);
		}
	}

	public final void renderDeferredTitles(PlaybackEngine engine, LayoutContext4 context) throws Exception {
		if (workbook.getChartType() == 0 || workbook.getChartType() == 2 || workbook.getChartType() == 4) {
			renderCells(engine, context, true);
		}
	}

	public final void renderCells(PlaybackEngine engine, LayoutContext4 context, boolean titleOnly) throws Exception {
		// The engine duration supplies the y of the title records. Title mode uses property 4 and
		// slot 17; the other mode uses property 6 and slot 18.
		long yPos = engine.getDuration();
		ParaContext lineOptions;

		if (titleOnly) {
			lineOptions = (ParaContext) workbook.getProperties().getProperty(4);
		} else {
			lineOptions = (ParaContext) workbook.getProperties().getProperty(6);
		}

		for (int i = 0; i < workbook.getPointCount(); i++) {
			TextBlock max = getMaxBounds().getLocalData().getValue(i);
			TextBlock top = getMaxBounds().getSourceData().getValue(i);
			TextBlock bot = getMinBounds().getSourceData().getValue(i);

			// Points lacking a local max or either source bound are skipped. start and end convert
			// the max local height paired with the top and bottom source heights.
			if (max != null && top != null && bot != null) {
				long start = engine.convertTime(max.getHeight(), top.getHeight());
				long end = engine.convertTime(max.getHeight(), bot.getHeight());

				if (titleOnly) {
					GraphicsState6 graphics = context.slot(17);
					// Both title records end at r, which keeps start's low float as x and takes y
					// from the duration, so the start and end points each get a mark ending at the
					// same place.
					long r = PointPacker.packFloats(Float.intBitsToFloat((int) start), PointPacker.unpackY(yPos));
					emitCellRecord(start, r, lineOptions, context, graphics);
					emitCellRecord(end, r, lineOptions, context, graphics);
				} else {
					emitCellRecord(start, end, lineOptions, context, context.slot(18));
				}
			}
		}
	}
}

package app.layout;

import app.core.GraphicsState6;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.IntMap;
import app.core.Rect2;

/**
 * LayoutEngine2 lays out chart series as bars along a calculated grid axis.
 * <p>
 * Supports horizontal and vertical orientation, overlapping and stacked
 * modes, label placement, the line style and trendlines.
 */
public final class LayoutEngine2 extends GridRenderer
{
	/** Spacing between data points */
	public float spacing;
	/** Chart series view for settings and data access */
	public ChartSeriesView config;
	/** Parent center positions per data point in stacked modes */
	public long[] barPositions;
	/** Transformers per series index */
	public IntMap<ShapeTransformer2> segments = new IntMap<ShapeTransformer2>();
	/** Base center position in stacked modes */
	public long midpoint = 0;

	/**
	 * Creates a layout engine for the specified chart model.
	 *
	 * @param elm the chart model, a chart series view
	 */
	public LayoutEngine2(Item2 elm)
	{
		super(elm);
		// The model must be a ChartSeriesView, or this cast throws ClassCastException.
		this.config = (ChartSeriesView)elm;
	}

	/**
	 * Creates an initial position array for stacked chart calculations.
	 * Each data point starts at the minimum chart value position.
	 *
	 * @param cchartView the view containing data series
	 * @param qview the engine used for value conversion
	 * @return array of initial positions for each data point
	 * @throws Exception if conversion fails
	 */
	public static long[] createInitialLayout(ChartSeriesView cchartView, PlaybackEngine qview) throws Exception
	{
		// fill array with the minimum position
		int barCount = cchartView.getPointCount();
		long[] positions = new long[barCount];
		// Every data point starts at the minimum value, converted with 0 as second argument;
		// stacked bars grow from here.
		long minimum = qview.convertTime(cchartView.getStart().getFormatter().getMinValue(), 0);
		for (int i = 0; i < positions.length; i++)
			positions[i] = minimum;
		return positions;
	}

	/**
	 * Adds a connector between two bounding areas and a shape for the lower one.
	 *
	 * @param left the first bounding area
	 * @param right the second bounding area
	 * @param xfm the transformer receiving the shapes
	 * @param barIndex the data point index
	 * @throws Exception if adding fails
	 */
	public final void layoutPairs(BoundsBox left, BoundsBox right, ShapeTransformer2 xfm, int barIndex) throws Exception
	{
		// Packed points keep x as float bits in the low 32 bits, read with
		// Float.intBitsToFloat((int)p); y is read with unpackY.
		Rect2 leftRect = left.toRect();
		Rect2 rightRect = right.toRect();

		// add gap lines
		xfm.addConnector(leftRect, rightRect, barIndex, isHorizontal());

		// determine lower area
		boolean basePos =
			isHorizontal() ?
				Float.intBitsToFloat((int)left.getLeft()) < Float.intBitsToFloat((int)left.getBottom()) || Float.intBitsToFloat((int)right.getLeft()) < Float.intBitsToFloat((int)right.getBottom()) :
				PointPacker.unpackY(left.getLeft()) < PointPacker.unpackY(left.getTop()) || PointPacker.unpackY(right.getLeft()) < PointPacker.unpackY(right.getTop());

		// The left area is taken as lower when either area starts before its bottom (horizontal)
		// or top (vertical) on the compared axis.
		Rect2 lowerBar = basePos ? leftRect : rightRect;

		// add lower area
		xfm.addBoundedShape(lowerBar, barIndex);
	}

	/**
	 * Renders a single data point as transformed shapes with label placement.
	 *
	 * @param cnt the number of slots
	 * @param steps the series index
	 * @param step the data point index
	 * @param si the start value position
	 * @param ei the end value position
	 * @param chartSeries the source series data
	 * @param engine the engine for coordinate conversion
	 * @param ctx the layout context for node insertion
	 * @throws Exception if rendering fails
	 */
	public final void layoutItem(int cnt, int steps, int step, long si, long ei, ChartModel chartSeries, PlaybackEngine engine, LayoutContext4 ctx) throws Exception
	{
		// outside overlap mode, all series use a single slot
		int barCnt = isOverlapMode() ? cnt : 1;
		// In overlap mode every series gets its own slot and colors advance by series; otherwise
		// all series share one slot and the series index selects the first color.
		int firstColorIdx = isOverlapMode() ? 0 : steps;
		int colorStride = isOverlapMode() ? steps : 0;
		// One transformer per series index, reused for all of its data points; the color index and
		// property 10 of the first call stay fixed for that series.
		ShapeTransformer2 segmentTransformer = segments.get(chartSeries.getIndex());
		if (segmentTransformer == null)
			segments.put(chartSeries.getIndex(), segmentTransformer = new ShapeTransformer2(engine, chartSeries, ctx, firstColorIdx, (Integer)config.getProperties().getProperty(10)));

		// compute item bar and its transformed bounds
		Rect2 bsubarea = computeBounds(barCnt, colorStride, si, ei);
		Rect2 clipRect = segmentTransformer.transformRect(bsubarea);
		// padRect is the transformed bar mapped back through the inverse; both rectangles feed the
		// two area builders.
		Rect2 padRect = segmentTransformer.inverseTransformRect(clipRect);

		// check for negative value
		boolean basePos = isHorizontal() ?
			bsubarea.getWidth() < 0 :
			bsubarea.getHeight() < 0;

		// insert element positioned in layout
		if (isFixedMode() && !basePos)
			ctx.pushAndAdd(new GraphicsState6());
		else if (config.getStartRow() != 3 && (!basePos || isOverlapMode()))
			ctx.insert((step + 1)*colorStride + step, new GraphicsState6());
		else
			ctx.insert(0, new GraphicsState6());

		// Stacked modes need a parent center per data point and a base center for computeRatios.
		if (isFixedMode())
		{

			// calculate parent centers once
			if (barPositions == null)
			{
				// barPositions is filled only while null, so later calls on the same engine reuse
				// the first result, one entry per summed magnitude.
				float[] minMax = PointFactory.sumSeriesMagnitudes(config);
				barPositions = new long[minMax.length];
				ChartModel lowestSeries = config.getFilteredSeries().get(0);
				for (int i = 0; i < minMax.length; i++)
				{
					TextBlock ii = lowestSeries.getLocalData().getValue(i);
					// Start row 1 uses 1 as second argument for every point; start row 2 uses the
					// point's summed magnitude.
					float mm =
						config.getStartRow() == 1 ?
							1 :
							minMax[i];
					long tp = segmentTransformer.transformPoint(ii != null ? engine.convertTime(ii.getHeight(), mm) : engine.getDuration());
					long tp2 = segmentTransformer.inverseTransformPoint(tp);
					// Each center is the midpoint of a point and its inverse image, per axis; x
					// values 10 and 14 give 12.
					barPositions[i] = PointPacker.packFloats((Float.intBitsToFloat((int)tp) + Float.intBitsToFloat((int)tp2)) / 2, (PointPacker.unpackY(tp) + PointPacker.unpackY(tp2)) / 2);
				}
			}

			// calculate middle point
			long m = segmentTransformer.transformPoint(engine.getDuration());
			// Unlike barPositions, midpoint is recomputed on every call from the duration
			// position.
			long m2 = segmentTransformer.inverseTransformPoint(m);
			midpoint = PointPacker.packFloats((Float.intBitsToFloat((int)m) + Float.intBitsToFloat((int)m2)) / 2, (PointPacker.unpackY(m) + PointPacker.unpackY(m2)) / 2);
		}

		// build and add areas depending on the edge style
		Object[] chartRects;
		// Property 16 must be an Integer; a null value fails with NullPointerException on
		// unboxing.
		int edgeStyle = (Integer)config.getProperties().getProperty(16);
		// Styles 1 and 2 scale both areas and add connectors, 3 adds connectors unscaled, 4 and 5
		// scale and add paths, anything else adds paths unscaled.
		if (edgeStyle == 1 || edgeStyle == 2)
		{
			// Area B comes first in the array, so it is always passed as the left area.
			chartRects = new Object[]{buildBoundsB(padRect, clipRect), buildBoundsA(padRect, clipRect)};
			computeRatios(step, basePos, (BoundsBox)chartRects[0], (BoundsBox)chartRects[1]);
			layoutPairs((BoundsBox)chartRects[0], (BoundsBox)chartRects[1], segmentTransformer, step);
		}
		else if (edgeStyle == 3)
		{
			chartRects = new Object[]{buildBoundsB(padRect, clipRect), buildBoundsA(padRect, clipRect)};
			layoutPairs((BoundsBox)chartRects[0], (BoundsBox)chartRects[1], segmentTransformer, step);
		}
		else if (edgeStyle == 4 || edgeStyle == 5)
		{
			chartRects = new Object[]{buildBoundsB(padRect, clipRect), buildBoundsA(padRect, clipRect)};
			computeRatios(step, basePos, (BoundsBox)chartRects[0], (BoundsBox)chartRects[1]);
			applyBounds((BoundsBox)chartRects[0], (BoundsBox)chartRects[1], segmentTransformer, step);
		}
		else
		{
			chartRects = new Object[]{buildBoundsB(padRect, clipRect), buildBoundsA(padRect, clipRect)};
			applyBounds((BoundsBox)chartRects[0], (BoundsBox)chartRects[1], segmentTransformer, step);
		}

		// clean-up empty element
		ctx.popAndMerge();

		// add label
		long lastPoint = segmentTransformer.transformPoint(computeEndPoint(barCnt, colorStride, ei));
		// The label uses clipRect and the transformed start, end and slot end points.
		addPending(LabelPlacement.createAt(this.getContext(), step, chartSeries, clipRect, segmentTransformer.transformPoint(si), segmentTransformer.transformPoint(ei), lastPoint));
	}

	/**
	 * Renders a data point as a simple bar.
	 * Handles clipping and label placement.
	 *
	 * @param cnt the number of slots
	 * @param steps the series index
	 * @param step the data point index
	 * @param si the start value position
	 * @param ei the end value position
	 * @param clipBounds the clipping rectangle
	 * @param chartSeries the source series data
	 * @param ctx the layout context for node insertion
	 */
	public final void layoutItemSimple(int cnt, int steps, int step, long si, long ei, Rect2 clipBounds, ChartModel chartSeries, LayoutContext4 ctx) throws Exception
	{
		// calculate rectangle
		Rect2 chartRect = computeBounds(cnt, steps, si, ei);

		// create and paint bar node
		PathNode chartNode = PathNode.ofRect(chartRect);
		PointFactory.applyCellPainting(chartNode, ctx.peekTop(), chartSeries.getChildren().getItem(step), ctx.getHelper().getPlainWriter(), chartSeries.getIndex());
		// When the bar lies entirely outside the clip bounds, the label falls back to the
		// unclipped rectangle.
		Rect2 boundedRect = Rect2.intersection(chartRect, clipBounds);
		if (boundedRect.isEmpty()) boundedRect = chartRect;

		// add label
		addPending(LabelPlacement.createAt(this.getContext(), step, chartSeries, boundedRect, si, ei, this.computeEndPoint(cnt, steps, ei)));
	}

	/**
	 * Computes and applies scale ratios of both areas relative to the parent
	 * and base centers.
	 *
	 * @param index the data point index
	 * @param basePos whether the value is negative
	 * @param left the first area
	 * @param right the second area
	 */
	public final void computeRatios(int index, boolean basePos, BoundsBox left, BoundsBox right)
	{
		// calculate (virtual) parent center
		long pc;
		// In stacked modes both centers come from the cached values; otherwise the area on the
		// value side is the parent and the other the base.
		if (isFixedMode())
			pc = barPositions[index];
		else if (basePos)
			pc = right.getCenter();
		else
			pc = left.getCenter();

		// calculate base center
		long bc;
		if (isFixedMode())
			bc = midpoint;
		else if (basePos)
			bc = left.getCenter();
		else
			bc = right.getCenter();

		// calculate ratios
		float ratio1, ratio2;
		if (isHorizontal())
		{
			// The ratio is an area center's distance from base over the parent's distance: base 0,
			// parent 20, center 10 gives 0.5. If parent equals base the float divisor is zero,
			// giving infinity or NaN instead of an exception.
			ratio1 = (Float.intBitsToFloat((int)right.getCenter()) - Float.intBitsToFloat((int)bc)) / (Float.intBitsToFloat((int)pc) - Float.intBitsToFloat((int)bc));
		}
		else
		{
			ratio1 = (PointPacker.unpackY(right.getCenter()) - PointPacker.unpackY(bc)) / (PointPacker.unpackY(pc) - PointPacker.unpackY(bc));
		}
		if (isHorizontal())
		{
			ratio2 = (Float.intBitsToFloat((int)left.getCenter()) - Float.intBitsToFloat((int)bc)) / (Float.intBitsToFloat((int)pc) - Float.intBitsToFloat((int)bc));
		}
		else
		{
			ratio2 = (PointPacker.unpackY(left.getCenter()) - PointPacker.unpackY(bc)) / (PointPacker.unpackY(pc) - PointPacker.unpackY(bc));
		}
		// Both ratios are computed before either area is scaled.
		right.scale(ratio1);
		left.scale(ratio2);
	}

	/**
	 * Adds the paths built from both areas with different weights.
	 *
	 * @param left the first area
	 * @param right the second area
	 * @param xfm the transformer receiving the paths
	 * @param barIndex the data point index
	 * @throws Exception if path creation fails
	 */
	public final void applyBounds(BoundsBox left, BoundsBox right, ShapeTransformer2 xfm, int barIndex) throws Exception
	{
		// supra, sub and temp are four-point outlines taken from corners of both areas; which
		// corners depends on orientation.
		long[] supra = isHorizontal() ?
			new long[]{left.getBottom(), left.getLeft(),right.getLeft(),right.getBottom()} :
			new long[]{left.getTop(), left.getLeft(),right.getLeft(),right.getTop()},
			sub = isHorizontal() ?
				new long[]{left.getRight(), left.getTop(),right.getTop(),right.getRight()} :
				new long[]{left.getRight(), left.getBottom(),right.getBottom(),right.getRight()},
			temp = isHorizontal() ?
				new long[]{left.getTop(), left.getLeft(),right.getLeft(),right.getTop()} :
				new long[]{left.getRight(), left.getTop(),right.getTop(),right.getRight()};

		// select properties
		boolean isSupraFirst = isHorizontal() ?
			Float.intBitsToFloat((int)left.getLeft()) < Float.intBitsToFloat((int)left.getBottom()) ||
			Float.intBitsToFloat((int)right.getLeft()) < Float.intBitsToFloat((int)right.getBottom()) :
			PointPacker.unpackY(left.getLeft()) < PointPacker.unpackY(left.getTop()) ||
			PointPacker.unpackY(right.getLeft()) < PointPacker.unpackY(right.getTop()),
			isOutlineFirst = isHorizontal() ?
				PointPacker.unpackY(left.getLeft()) > PointPacker.unpackY(left.getBottom()) ||
				PointPacker.unpackY(right.getLeft()) > PointPacker.unpackY(right.getBottom()) :
				Float.intBitsToFloat((int)left.getLeft()) < Float.intBitsToFloat((int)left.getTop()) ||
				Float.intBitsToFloat((int)right.getLeft()) < Float.intBitsToFloat((int)right.getTop());

		// Paths go in this order with weights 50, 25 and 100: the filled area, then one of the two
		// outlines, then temp.
		xfm.addPath(isSupraFirst ? left.toArray() : right.toArray(), true, barIndex, 50);

		xfm.addPath(isOutlineFirst ? supra : sub, false, barIndex, 25);

		xfm.addPath(temp, false, barIndex, 100);
	}

	/**
	 * Checks if the chart is horizontal.
	 *
	 * @return true if horizontal, false if vertical
	 */
	public final boolean isHorizontal()
	{
		// Step count 0 means horizontal; any other value means vertical.
		return this.config.getStepCount() == 0;
	}

	/**
	 * Checks if the chart is in overlap mode.
	 *
	 * @return true if in overlap mode
	 */
	public final boolean isOverlapMode()
	{
		// Start row 0 is overlap, 1 and 2 are stacked, and 3 is tested directly in renderContent
		// and layoutItem.
		return config.getStartRow() == 0;
	}

	/**
	 * Checks if the chart is in one of the stacked modes.
	 *
	 * @return true if in fixed mode
	 */
	public final boolean isFixedMode()
	{
		return config.getStartRow() == 1 || config.getStartRow() == 2;
	}

	/**
	 * Main render pass - arranges elements according to chart settings.
	 *
	 * @param qview the engine for coordinate conversion
	 * @param ctx the layout context for node insertion
	 * @throws Exception if rendering fails
	 */
	@Override
	public final void renderContent(PlaybackEngine qview, LayoutContext4 ctx) throws Exception
	{
		// Pushes slot 6; the popAndMerge after the loops removes it again.
		ctx.push(ctx.slot(6));

		// Same test as isFixedMode.
		if (config.getStartRow() == 1 || config.getStartRow() == 2)
		{
			// get subarea count
			int cnt = config.isByRow() ? 1 : config.getFilteredSeries().size();

			// calculate spacing
			spacing = qview.computeScale(cnt, config.getEndRow(), config.getSpanCount());

			// stacked positions for positive and negative values
			long[] positivePointPositions = createInitialLayout(config, qview),
				negativePointPositions = createInitialLayout(config, qview);

			Rect2 viewport = qview.getViewport();

			// The stacked branch walks categories; the other branch walks series.
			for (int ci = 0; ci < config.getFilteredSeries().size(); ci++)
			{
				ChartModel cchartSeries = config.getFilteredSeries().get(ci);
				for (int ii = 0; ii < cchartSeries.getValueCount(); ii++)
				{
					// skip missing items and items below minimum range
					TextBlock
						lcurItem = cchartSeries.getLocalData().getValue(ii),
						orgItem = cchartSeries.getSourceData().getValue(ii);
					// Items below the minimum are skipped, but the first item above the maximum
					// ends the rest of this series only.
					if (lcurItem == null || orgItem == null || config.getStart().getFormatter().getMinValue() > lcurItem.getHeight())
						continue;

					// stop if above maximum range
					else if (config.getStart().getFormatter().getMaxValue() < lcurItem.getHeight())
						break;

					// calculate positions
					long ve = qview.convertTime(lcurItem.getHeight(), orgItem.getHeight());
					// Positive and negative values stack on separate arrays, so each sign grows
					// away from the minimum on its own.
					long[] positions = orgItem.getHeight() < 0 ? negativePointPositions : positivePointPositions;
					long vs = positions[ii];

					// By row, every item uses slot 0 of a group of cnt slots.
					if (config.isByRow())
						layoutItem(cnt, 0, ii, vs, ve, cchartSeries, qview, ctx);
					else
						layoutItemSimple(cnt, ci, ii, vs, ve, viewport, cchartSeries, ctx);

					// next item of this sign starts at this end
					positions[ii] = ve;
				}
			}
		}
		else
		{
			// get subarea count
			int stepCount = !config.isByRow() || config.getStartRow() != 3 ? config.getSeries().size() : 1;

			// calculate spacing
			spacing = qview.computeScale(stepCount, config.getEndRow(), config.getSpanCount());

			// get start position
			long vs = qview.getDuration();

			// get viewport
			Rect2 viewport = qview.getViewport();

			for (int ci = 0; ci < config.getSeries().size(); ci++)
			{
				ChartModel cchartSeries = config.getSeries().get(ci);
				for (int ii = 0; ii < cchartSeries.getValueCount(); ii++)
				{

					// in auto mode, non-positive values are treated as missing
					TextBlock
						lcurItem = cchartSeries.getEffectiveData().getValue(ii),
						curItem = cchartSeries.getSourceData().getValue(ii);
					// On a logarithmic value axis, and not by row, zero and negative source values count as
					// missing.
					if (!config.isByRow() && config.getStart().isPercentStacked() && curItem != null && curItem.getHeight() <= 0)
						curItem = null;

					// calculate positions
					long ve = lcurItem != null && curItem != null ? qview.convertTime(lcurItem.getHeight(), curItem.getHeight()) : vs;

					// A missing item gives ve equal to vs, so it is still laid out as a
					// zero-length bar with a label.
					if (config.isByRow())
						layoutItem(config.getSeries().size(), ci, ii, vs, ve, cchartSeries, qview, ctx);
					else
						layoutItemSimple(config.getSeries().size(), ci, ii, vs, ve, viewport, cchartSeries, ctx);
				}
			}
		}

		// clean-up empty node
		ctx.popAndMerge();

		// render line
		getLineStyle().layoutLabels(qview, ctx);

		// render trend lines
		TrendlineRenderer.drawTrendlines(this.config, qview, ctx);
	}

	/**
	 * Builds the "A" bounding area from the bar and its transformed bounds.
	 *
	 * @param bsubarea the bar bounds
	 * @param clipArea the transformed bounds
	 * @return the built bounding area
	 */
	public final BoundsBox buildBoundsA(Rect2 bsubarea, Rect2 clipArea)
	{
		return isHorizontal() ?
			new BoundsBox(PointPacker.packFloats(clipArea.getLeft(), clipArea.getTop()),
				PointPacker.packFloats(clipArea.getLeft(), clipArea.getBottom()),
				PointPacker.packFloats(bsubarea.getLeft(), bsubarea.getBottom()),
				PointPacker.packFloats(bsubarea.getLeft(), bsubarea.getTop())) :
			new BoundsBox(PointPacker.packFloats(bsubarea.getLeft(), bsubarea.getBottom()),
				PointPacker.packFloats(clipArea.getLeft(), clipArea.getBottom()),
				PointPacker.packFloats(clipArea.getRight(), clipArea.getBottom()),
				PointPacker.packFloats(bsubarea.getRight(), bsubarea.getBottom()));
	}

	/**
	 * Builds the "B" bounding area from the bar and its transformed bounds.
	 *
	 * @param bsubarea the bar bounds
	 * @param clipArea the transformed bounds
	 * @return the built bounding area
	 */
	public final BoundsBox buildBoundsB(Rect2 bsubarea, Rect2 clipArea)
	{
		return isHorizontal() ?
			new BoundsBox(PointPacker.packFloats(clipArea.getRight(), clipArea.getTop()),
				PointPacker.packFloats(clipArea.getRight(), clipArea.getBottom()),
				PointPacker.packFloats(bsubarea.getRight(), bsubarea.getBottom()),
				PointPacker.packFloats(bsubarea.getRight(), bsubarea.getTop())) :
			new BoundsBox(
				PointPacker.packFloats(bsubarea.getLeft(), bsubarea.getTop()),
				PointPacker.packFloats(clipArea.getLeft(), clipArea.getTop()),
				PointPacker.packFloats(clipArea.getRight(), clipArea.getTop()),
				PointPacker.packFloats(bsubarea.getRight(), bsubarea.getTop()));
	}

	/**
	 * Computes the endpoint position for a data point used for label placement.
	 *
	 * @param cnt the number of slots
	 * @param s the slot index
	 * @param ei the end value position
	 * @return the calculated endpoint coordinate
	 */
	public final long computeEndPoint(int cnt, int s, long ei)
	{
		float offset = computeOffset(spacing, cnt, s, config.getSpanCount(), config.isReversed()), x, y;

		// Vertical x is the slot center: spacing 10, cnt 3, offset 0 and ei x 100 give 100 - 15 +
		// 0 + 5 = 90.
		x = isHorizontal() ?
			Float.intBitsToFloat((int)ei) :
			Float.intBitsToFloat((int)ei) - spacing * cnt / 2 + offset + spacing / 2;

		y = isHorizontal() ?
			PointPacker.unpackY(ei) + spacing * cnt / 2 - spacing - offset + spacing / 2 :
			PointPacker.unpackY(ei);

		return PointPacker.packFloats(x, y);
	}

	/**
	 * Computes the rectangle bounds for a data point.
	 * Calculates position and size based on spacing and slot offset.
	 *
	 * @param cnt the number of slots
	 * @param s the slot index
	 * @param si the start value position
	 * @param ei the end value position
	 * @return the calculated rectangle bounds
	 */
	public final Rect2 computeBounds(int cnt, final int s, long si, long ei)
	{
		// Vertical: left is ei x - spacing*cnt/2 + offset, width spacing, top ei y, height si y -
		// ei y, negative when ei lies below si. Horizontal swaps the axes and subtracts the offset
		// from y.
		float pos = computeOffset(spacing, cnt, s, config.getSpanCount(), config.isReversed());

		// get base coordinates
		float ires = !isHorizontal() ?
			Float.intBitsToFloat((int)ei) - spacing * cnt / 2 :
			Float.intBitsToFloat((int)si);
		float mres = isHorizontal() ?
			PointPacker.unpackY(ei) + spacing * cnt / 2 - spacing :
			PointPacker.unpackY(si);

		// get rectangle
		float left = !isHorizontal() ? ires + pos : ires,
			top = isHorizontal() ? mres - pos : PointPacker.unpackY(ei),
			width = isHorizontal() ? Float.intBitsToFloat((int)ei) - Float.intBitsToFloat((int)si) : spacing,
			height = isHorizontal() ? spacing : PointPacker.unpackY(si) - PointPacker.unpackY(ei);

		return new Rect2(left, top, width, height);
	}

	/**
	 * Calculates the offset of a slot.
	 * Accounts for the span percentage and reversed view settings.
	 *
	 * @param spacing the spacing between data points
	 * @param cnt the number of slots
	 * @param s the slot index
	 * @param percSpanning the span percentage
	 * @param overlapFlag whether the chart is reversed
	 * @return the calculated offset position
	 */
	public static float computeOffset(float spacing, int cnt, int s, int percSpanning, boolean overlapFlag)
	{
		// With spacing 10, cnt 3 and span 50: slot 0 gives 0 + 5 = 5 and slot 2 gives 20 - 5 = 15,
		// so slots move toward the center; reversed, slot 0 gives 20 - 5 = 15.
		return (overlapFlag ? cnt * spacing - spacing * (s + 1) : spacing * s) + ((overlapFlag ? 1 : -1) * spacing * (s - (cnt - 1) / 2f) * ((float)percSpanning / 100f));
	}
}

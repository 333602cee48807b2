/*
 * Draws chart trendlines and their labels. Only non-linear, non-special charts of types 0, 2, 4,
 * 6, 10 or 15 qualify. For each series trend, the fitted values are sampled into chart coordinates
 * through the PlaybackEngine. The drawing then depends on the trend type. Linear trends become one
 * segment and moving averages a chain of segments. The curved types become one spline path. Every
 * drawn piece is a new kind-24 element in the layout context, with its shape resolved from the
 * trend's text properties.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.Element2;
import app.core.GraphicsState6;
import app.core.Path2;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.Rect2;
import app.core.StringUtils;
import app.core.Text2;
import app.core.LongList3;

public final class TrendlineRenderer
{

	public Item2 chart;
	public PlaybackEngine scale;
	public LayoutContext4 context;


	public TrendlineRenderer(Item2 chart, PlaybackEngine scale, LayoutContext4 context)
	{
		this.chart = chart;
		this.scale = scale;
		this.context = context;

	}

	public final static boolean supportsTrendline(Item2 chart)
	{
		if (chart.isLinear())
		{
			return false;
		}

		if (PointFactory.isSpecialChartType(chart))
		{
			return false;
		}
		int type = chart.getChartType();
		if (type != 0 && type != 2 && type != 4 && type != 6 && type != 10 && type != 15)
		{
			return false;
		}

		return true;
	}

	public final static void drawTrendlineLabels(Item2 chart, ChartLayout view, LayoutContext4 context) throws Exception
	{

		if (!supportsTrendline(chart))
		{
			return;
		}

		for (ChartModel series : chart.getSeries())
		{
			if (series.getElements().size() == 0)
			{
				continue;
			}

			for (Trendline trend : series.getElements())
			{
				// The series display name is needed only when the trend has no label text of its
				// own. For example, a period-2 moving average on series "Sales" becomes "2 per.
				// Mov. Avg. (Sales)".
				String name = series.getDisplayName();
				String label;

				if (StringUtils.hasText(trend.getLabel()))
				{
					label = trend.getLabel();
				}
				else
				{

					switch (trend.getType())
					{
						case 0:
						label = Text2.format("Expon. ({0})", name);
						break;
						case 1:
						label = Text2.format("Linear ({0})", name);
						break;
						case 3:
						label = Text2.format("{0} per. Mov. Avg. ({1})", trend.getPeriod() , name);
						break;
						case 4:
						label = Text2.format("Poly. ({0})", name);
						break;
						case 2:
						label = Text2.format("Log. ({0})", name);
						break;
						case 5:
						label = Text2.format("Power ({0})", name);
						break;
						default:
						throw new IllegalArgumentException("Unexpected TrendlineType");
					}
				}

				ParaContext labelStyle = trend.getTextProperties();

				float minFontSize = view.getMinHeight();
				// The label area is twice the view's minimum height wide and 0.6 of it tall. For
				// example, a minimum of 10 gives 20 by 6, with the sample line at y = 3.
				Rect2 labelSize = new Rect2(0, 0, minFontSize * 2.0f, minFontSize * 0.6f);

				// sample line through the middle of the label area, drawn with the trendline style.
				PathNode lineNode = PathNode.ofPoint(
					PointPacker.packFloats(0.0f, labelSize.getHeight() / 2),
					PointPacker.packFloats(labelSize.getWidth(), labelSize.getHeight() / 2));

				lineNode.setShape(PointFactory.resolveValueWithFlag(labelStyle.ensureTags(), context.getHelper().getClipFactory(), 0));
				GraphicsState6 state = new GraphicsState6();
				state.setPath(lineNode);

				// The sample line is wrapped in its own graphics state and handed to the view
				// together with the label text.
				ValueAnimator item = new ValueAnimator( state, labelSize.getWidth(), labelSize.getHeight(), 1);
				view.animate(item, label);
			}
		}


		return;

	}

	public final static void drawTrendlines(Item2 chart, PlaybackEngine view, LayoutContext4 context) throws Exception
	{

		if (!supportsTrendline(chart))
		{
			return;
		}

		TrendlineRenderer renderer = new TrendlineRenderer(chart, view, context);

		for (int z = 0; z < renderer.chart.getSeries().size(); z++)
		{
			ChartModel series = renderer.chart.getSeries().get(z);

			if (series.getElements().size() == 0)
			{
				continue;
			}

			for (Trendline trend : series.getElements())
			{
				// Trends that report themselves invalid draw nothing.
				if (!trend.isValid())
				{
					continue;
				}

				long[] points;
				long[] handles;
				switch (trend.getType())
				{
					case 1:

					points = renderer.sampleValues(trend.getFitResults(), trend);
					// Only the first and last sampled points are used, joined by one straight
					// segment.
					renderer.drawSegment(points[0], points[points.length - 1], trend.getTextProperties());
					break;

					case 3:

					int period = trend.getPeriod();

					// A period that is not smaller than the source point count leaves no window to
					// average, so the trend is skipped.
					if (period >= trend.getFittedPoints().getSource().getPointCount())
					{
						continue;
					}

					points = renderer.sampleValues(trend.getFitResults(), trend);

					// correct average based on transform applied to series -- we need to get location of point independently of other charts in stack.
					if (renderer.chart.getChartType() == 10)
					{
						ChartSeriesView bar = (ChartSeriesView) renderer.chart;
						int seriesCount = bar.getSeries().size();
						// For type-10 charts, each series' points are moved from the category
						// centre to this series' own bar. The shift is offset - barCategoryWidth/2
						// + barWidth/2. For example, barWidth 10 with 3 series gives a category
						// width of 30 and a shift of offset - 10. It is applied along y (negated)
						// when isBarWithZeroGap holds, otherwise along x.
						float barWidth = renderer.scale.computeScale(seriesCount, bar.getEndRow(), bar.getSpanCount());
						float barCategoryWidth = barWidth * seriesCount;

						float offset = LayoutEngine2.computeOffset(barWidth, seriesCount, z, bar.getSpanCount(),bar.isReversed());
						AffineTransform correction = new AffineTransform();

						if (renderer.isBarWithZeroGap())
						{
							correction.translate(0.0f, - (offset - barCategoryWidth / 2 + barWidth / 2));
						}
						else
						{
							correction.translate(offset - barCategoryWidth / 2 + barWidth / 2, 0.0f);
						}
						correction.transformArray(points);

					}

					// compute moving average

					int modelSize = points.length - (period - 1);
					// There is one average per full window of period points. For example, 5 points
					// with period 3 give 3 averages, over indices 0–2, 1–3 and 2–4.
					long[] model = new long[modelSize];

					for (int i = 0; i < modelSize; i++)
					{
						float xAcc = 0, yAcc = 0;

						// Only one axis is summed, and the other keeps the last point of the
						// window. With isBarWithZeroGap, x is summed and y kept; otherwise y is
						// summed and x kept. For example, y values 2, 4 and 6 with period 3
						// average to 4.
						for (int j = 0; j < period; j++)
						{
							long point = points[i + j];

							if (renderer.isBarWithZeroGap())
							{
								xAcc += Float.intBitsToFloat((int) (point));
							}
							else
							{
								xAcc = Float.intBitsToFloat((int) (point));
							}

							if (renderer.isBarWithZeroGap())
							{
								yAcc = PointPacker.unpackY(point);
							}
							else
							{
								yAcc += PointPacker.unpackY(point);
							}

						}

						if (renderer.isBarWithZeroGap())
						{
							xAcc /= period;
						}
						if (!renderer.isBarWithZeroGap())
						{
							yAcc /= period;
						}
						model[i] = PointPacker.packFloats(xAcc, yAcc);
					}

					// Consecutive averages are joined, giving model.length - 1 segments.
					for (int m = 0; m < model.length - 1; m++)
					{
						renderer.drawSegment(model[m], model[m + 1], trend.getTextProperties());

					}

					break;

					case 4:
					case 2:
					case 0:
					case 5:

					points = renderer.sampleValues(trend.getFitResults(), trend);

					ParaContext style = trend.getTextProperties();

					// Curved types are smoothed through SplineMath.interpolate and drawn as one path
					// instead of separate segments.
					handles = SplineMath.interpolate(points, true);

					// The spline handles become one path in a single kind-24 element, rather than
					// one element per segment.
					PathNode wanted = new PathNode();
					wanted.addChild(Path2.fromArray(handles));
					wanted.setShape(PointFactory.resolveValueWithFlag(style.ensureTags(), renderer.context.getHelper().getClipFactory(), 0));

					GraphicsState6 coor = renderer.context.addElement(24);
					coor.setPath(wanted);

					break;
					default:
					throw new IllegalArgumentException("Unexpected TrendlineType");

				}




			}
		}
	}

	public final boolean isBarWithZeroGap()
	{
		// Property 15 is read as an Integer and compared with 0. It only matters for chart type
		// 10.
		return chart.getChartType() == 10 && (Integer)chart.getProperties().getProperty(15) == 0;
	}

	public final void drawSegment(long start, long end, ParaContext style) throws Exception
	{
		GraphicsState6 coor = this.context.addElement(24);
		PathNode segment = PathNode.ofPoint(start, end);
		segment.setShape(PointFactory.resolveValueWithFlag(style.ensureTags(), this.context.getHelper().getClipFactory(), 0));

		coor.setPath(segment);

	}

	public final long[] sampleValues(LongList3 fitted, Trendline trend) throws Exception
	{
		long[] points = new long[fitted.getSize()];

		// When the first fitted point is flagged, each fitted x is a fractional index into the
		// fitted points. It is replaced by interpolating the heights of the two neighbouring
		// points.
		boolean secondaryTrend = trend.getFittedPoints().isFirstFlagged();


		for (int j = 0; j < points.length; j++)
		{
			// Each fitted long carries the x float bits in its low 32 bits, and
			// PointPacker.unpackY reads the y half.
			float sourceX = Float.intBitsToFloat((int) (fitted.get(j)));

			if (secondaryTrend)
			{
				int lowIndex = (int)sourceX;
				float weight = sourceX - lowIndex;

				// For example, x = 3.25 gives lowIndex 3, weight 0.25 and primaryIndex 2. Heights
				// 10 at index 2 and 14 at index 3 then interpolate to 11.
				int primaryIndex = lowIndex - 1;

				sourceX = trend.getFittedPoints().getValue(primaryIndex).getHeight();

				if (weight > 0)
				{
					sourceX += (trend.getFittedPoints().getValue(primaryIndex+1).getHeight() - trend.getFittedPoints().getValue(primaryIndex).getHeight()) * weight;
				}
			}


			points[j] = this.scale.findNearest(sourceX, PointPacker.unpackY(fitted.get(j)), false);
		}

		return points;
	}


}

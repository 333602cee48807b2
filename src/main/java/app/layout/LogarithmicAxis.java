/*
 * Builds tick labels for a logarithmic chart axis. layoutPoints reads fixed or automatic bounds
 * from the owner's fill properties and widens automatic bounds to whole powers of the base. It
 * then steps through powers of startValue from the minimum up to the maximum, emitting one label
 * per step. getSpan and computeDefault work from getMaxValue and getMinValue.
 */
package app.layout;

import app.core.ListUtils;
import app.core.MathUtil;
import app.core.MathUtils;
import java.util.ArrayList;

public final class LogarithmicAxis extends AxisScale
{
	private double maxValue;
	private double minValue;
	private boolean logScale;
	private double startValue;
	private boolean fixedMax;
	private boolean fixedMin;

	public LogarithmicAxis(AxisOptions axis)
	{
		super(axis);
	}

	public final double getBase()
	{
		return owner.getFillProperties().getMiterLimit();
	}

	@Override
	public final TextBlock[] layoutPoints(TextBlock[] points)
	{
		fixedMin = !owner.getFillProperties().getBackground().isAuto();
		fixedMax = !owner.getFillProperties().getForeground().isAuto();
		this.logScale = !owner.isMaximumAuto();
		// An automatic minimum comes from the first point's height and an automatic maximum from
		// the last, so the array is indexed directly at both ends.
		minValue = this.fixedMin ? owner.getFillProperties().getBackground().getValue() : (double)points[0].getHeight();
		maxValue = this.fixedMax ? owner.getFillProperties().getForeground().getValue()
			: (double)points[points.length - 1].getHeight();
		startValue = logScale ? owner.getMaximumValue() : this.getBase();
		// startValue is never below the base: with base 10 and a maximum value of 2, startValue
		// becomes 10.
		startValue = startValue < this.getBase() ? this.getBase() : startValue;

		String numberFormat = resolveTitle(points);

		if (!fixedMax)
		{
			double maximum = this.maxValue;
			// Rounds the exponent, then raises it until the power covers the data. With base 10
			// and a maximum of 450, log 2.65 rounds to 3, giving 1000; a maximum of 150 rounds to
			// 2, and 100 is too small, so it steps up to 1000.
			double logVal = MathUtils.roundHalfEven(MathUtils.logBase(maximum, this.getBase()));
			maximum = Math.pow(this.getBase(), logVal);
			while (maximum < this.maxValue)
			{
				logVal = logVal + 1;
				maximum = Math.pow(this.getBase(), logVal);
			}
			this.maxValue = maximum;
		}

		if (!fixedMin)
		{
			double minimum = this.minValue;
			// An automatic minimum outside (0, 1) becomes 1. Inside that range the power is
			// lowered until it is at or below the data: 0.03 with base 10 has log -1.52, which
			// rounds to -2, giving 0.01.
			if (minimum <= 0 || minimum >= 1)
			{
				minimum = 1;
			}
			else
			{
				double logVal = MathUtils.roundHalfEven(MathUtils.logBase(minimum, this.getBase()));
				minimum = Math.pow(this.getBase(), logVal);
				while (minimum > this.minValue)
				{
					logVal = logVal - 1;
					minimum = Math.pow(this.getBase(), logVal);
				}
			}

			this.minValue = minimum;
		}

		// Ticks are powers of startValue, starting from the exponent of minValue, so start 10,
		// minimum 1 and maximum 1000 give the labels 1, 10, 100 and 1000.
		double initial = MathUtils.logBase(this.minValue, this.startValue);
		ArrayList<TextBlock> samples = new ArrayList<TextBlock>();

		double judgement = -Double.MAX_VALUE;
		int index = 0;

		while (judgement < this.maxValue)
		{
			judgement = Math.pow(this.startValue, initial);
			// A tick that overshoots maxValue without being nearly equal to it becomes a
			// DoubleMeasure holding maxValue itself. That tick is the last, because the loop
			// condition then fails.
			TextBlock judge = judgement > this.maxValue && !MathUtil.nearlyEqual(judgement, this.maxValue)
					? new DoubleMeasure(index, this.maxValue, false)
					: new FormattedNumber(index, judgement, numberFormat,
						owner.getDetails().getUnitValue());
			ListUtils.addAndGetIndex(samples, judge);
			initial = initial + 1;
			index = index + 1;
		}

		return samples.toArray(new TextBlock[0]);
	}

	@Override
	public final float getSpan() throws Exception
	{
		// The span counts whole base powers between the bounds: base 10 from 1 to 1000 gives 3.
		return (float)Math.abs(
			MathUtils.logBase(this.getMaxValue(), this.getBase())
				- MathUtils.logBase(this.getMinValue(), this.getBase()));
	}

	@Override
	public final float computeDefault() throws Exception
	{
		// Returns the maximum when it is below 1, otherwise the minimum when it is above 1,
		// otherwise 1.
		return this.getMaxValue() < 1f ? this.getMaxValue() : this.getMinValue() > 1f ? this.getMinValue() : 1f;
	}
}

/*
 * Quadratic curve segment: write turns its control and end points into a curve at the current
 * position, and apply emits an a:quadBezTo element.
 */
package app.layout;

import app.core.CubicBezier;
import app.core.Path2;

public final class QuadCurve implements ContentWriter2, Cloneable
{
	public LengthPair control, end;

	@Override
	public void write(ClockSource context, Path2 output)
	{
		long i1 = context.measure(control)
			, i2 = context.measure(end);

		CubicBezier bezierCurve = new CubicBezier
			(context.getTime(), i1, i2);

		output.addChild(bezierCurve);
		// Moving to the end point makes it the start of the next segment.
		context.seek(i2);
	}

	@Override
	public ContentWriter2 copy()
	{
		QuadCurve lineTo = (QuadCurve)this.shallowCopy();

		if (this.control != null)
			lineTo.control = this.control.deepCopy();

		if (this.end != null)
			lineTo.end = this.end.deepCopy();

		return lineTo;
	}

	@Override
	public void apply(DocumentPartWriter output)
	{
		output.writeLabeled("a:quadBezTo");

		output.writePoint(control);
		output.writePoint(end);

		output.endElement();
	}

	public final Object shallowCopy()
	{
		try
		{
			return this.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Needs an array of at least two entries. Null entries become new LengthPair values, so
	 * control and end are never null after construction.
	 */
	public QuadCurve(LengthPair[] points)
	{
		this.control = points[0] != null ? points[0] : new LengthPair();
		this.end = points[1] != null ? points[1] : new LengthPair();
	}
}

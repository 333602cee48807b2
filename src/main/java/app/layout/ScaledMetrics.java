/*
 * Holds one target's measurement along a direction. The constructor sets the target's end through
 * source using spec, then reads start and end back. measured is the end, negative is set if either
 * value is below zero, and minimum is the end clamped at zero, so -3 gives 0. scale, 1 by default,
 * multiplies minimum and baseValue, and applyMinimum writes the scaled minimum as the start.
 */
package app.layout;

public final class ScaledMetrics
{

	public ScaledMetrics( LayoutNode11 target, LinearDirection source, long spec )
	{
		this.target = target;
		this.source = source;
		this.source.setEnd( target, spec );

		float start = this.source.getStart( this.target );
		float end = this.source.getEnd( this.target );

		this.measured = end;
		this.negative = end < 0 || start < 0;
		this.minimum = end >= 0 ? end : 0;
	}

	public float scale = 1;
	public LinearDirection source;
	public float minimum;
	public boolean negative;
	public float measured;
	public float baseValue;
	public LayoutNode11 target;

	public final float getScaledMinimum()
	{
		return this.minimum * scale;
	}

	public final float getScaledValue()
	{
		return this.baseValue * scale;
	}

	public final void setScale( float value )
	{
		this.scale = value;
	}

	public final float getBaseValue()
	{
		return this.baseValue;
	}

	public final void setBaseValue( float value )
	{
		this.baseValue = value;
	}

	public final boolean isNegative()
	{
		return negative;
	}

	public final float getMinimum()
	{
		return minimum;
	}

	public final float getMeasured()
	{
		return measured;
	}

	public final LayoutNode11 getTarget()
	{
		return target;
	}

	public final float measureTarget()
	{
		return this.source.getStart( this.target );
	}

	public final void applyMinimum()
	{
		this.source.setStart( this.target, this.getScaledMinimum() );
	}
}

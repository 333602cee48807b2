/*
 * Supplies a ratio equal to the source's start multiplied by factor. The constructor leaves source
 * unset, so setSource must be called before getRatio. A start of 10 with factor 1.5 gives 15.
 */
package app.layout;

public class ScaledMeasure implements ScaleProvider
{
	public float factor;
	public Settings unit;
	public Bounds5 source;

	public ScaledMeasure(float factor, Settings unit)
	{
		this.factor = factor;
		this.unit = unit;
	}

	@Override
	public final float getRatio()
	{
		return this.source.getStart() * this.factor;
	}

	public final Bounds5 getSource()
	{
		return this.source;
	}

	public final Settings getUnit()
	{
		return this.unit;
	}

	public final void setSource(Bounds5 source)
	{
		this.source = source;
	}
}

/*
 * Keeps two optional double values boxed in public fields, with null meaning unset; each getter
 * returns 0.0 when its value is unset.
 */
package app.layout;

public final class DoubleBox
{

	public Object primary;
	public Object secondary;

	public final boolean hasPrimary()
	{
		return (this.primary != null);
	}

	public final boolean hasSecondary()
	{
		return (this.secondary != null);
	}

	public final double getPrimary()
	{
		if (this.hasPrimary())
		{
			// Assumes the field holds a Double, which is what the setters store.
			return ((Double)this.primary).doubleValue();
		}
		else
		{
			return 0.0;
		}
	}

	public final double getSecondary()
	{
		if (this.hasSecondary())
		{
			return ((Double)this.secondary).doubleValue();
		}
		else
		{
			return 0.0;
		}
	}

	public final void setPrimary(double primary)
	{
		this.primary = primary;
	}

	public final void setSecondary(double secondary)
	{
		this.secondary = secondary;
	}
}

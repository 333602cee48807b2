/*
 * Holds a working preferred-width style and spacing value that can be edited and later frozen by
 * commit into separate committed fields, alongside a plain scale factor.
 */
package app.layout;

public final class StyleState
{

	public PreferredWidth style = PreferredWidth.AUTO;

	public PreferredWidth committedStyle;
	public double factor;
	public SpacingValue committedSpacing;
	public SpacingValue spacing = new SpacingValue();

	public final PreferredWidth getStyle()
	{
		return this.style;
	}

	public final void setStyle(PreferredWidth value)
	{
		this.style = value;
	}

	public final PreferredWidth getCommittedStyle()
	{
		return this.committedStyle;
	}

	public final void setCommittedStyle(PreferredWidth value)
	{
		this.committedStyle = value;
	}

	public final double getFactor()
	{
		return this.factor;
	}

	public final void setFactor(double value)
	{
		this.factor = value;
	}

	public final SpacingValue getCommittedSpacing()
	{
		return this.committedSpacing;
	}

	public final SpacingValue getSpacing()
	{
		return this.spacing;
	}

	/**
	 * The committed fields stay null until the first call here.
	 */
	public final void commit()
	{
		this.committedStyle = this.style;
		this.committedSpacing = this.spacing.copy();
	}

	// Raises both spacing values to at least 0.75.
	public final void clampSpacing()
	{
		this.spacing.setMin(Math.max(this.spacing.getMin(), 0.75D));
		this.spacing.setMax(Math.max(this.spacing.getMax(), 0.75D));
	}
}

/*
 * A length whose computed and final value is computeMin() capped at limit2, e.g. a minimum of 12
 * with limit 10 gives 10.
 */
package app.layout;

public final class ClampedLength extends LayoutNode12
{
	public float limit2;

	public ClampedLength(int dimension, float limit)
	{
		super(dimension);
		this.limit2 = limit;
	}

	@Override
	public float computeFinal()
	{
		return Math.min(computeMin(), limit2);
	}

	@Override
    public float computeValue() {
        return computeFinal();
    }
}

/*
 * Derives a size from computeMin: computeValue gives 0 when there is no limit and no targets or
 * the minimum is infinite, and computeFinal floors negatives at 0 and caps the rest at the
 * provider's ratio.
 */
package app.layout;

public final class BoundedSize extends LayoutNode12 {
	public ScaleProvider bounds;

	public BoundedSize(int limit, ScaleProvider factor) {
		super(limit);
		this.bounds = factor;
	}

	@Override
	public final float computeValue() {
		if (getLimit() == null && getTargets().size() == 0) {
			return 0;
		}

		float value = computeMin();
		return Float.isInfinite(value) ? 0 : value;
	}

	@Override
	public final float computeFinal() {
		float value = computeMin();

		if (value < 0) {
			return 0;
		}

		value = Math.min(value, bounds.getRatio());
		return value;
	}
}

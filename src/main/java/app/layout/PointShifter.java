/*
 * Shifts a value by the pixel amount: 10 shifted by 2.5 gives 12.5.
 */
package app.layout;

public final class PointShifter extends ChildAggregator {
	@Override
	public final NullableDouble adjustValue(NullableDouble c, double pixel) {
		return new NullableDouble(c.getValue() + pixel);
	}
}

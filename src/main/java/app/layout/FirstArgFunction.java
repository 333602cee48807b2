/*
 * A function taking exactly one argument, whose result is built by NumericValue2.of from that
 * argument and its number truncated to int.
 */
package app.layout;

public final class FirstArgFunction extends GroupMatcher {
	@Override
	public final AbstractValue combine(ResultAccumulator results) {
		return NumericValue2.of(results.get(0), (int) results.get(0).getNumber());
	}

	@Override
	public final boolean isStrict() {
		return false;
	}

	@Override
	public final int maxCount() {
		return 1;
	}

	@Override
	public final int minCount() {
		return 1;
	}
}

/*
 * Postfix percent operator that turns a number into its hundredth.
 */
package app.layout;

public final class PercentScaler extends SafeResultOperator {

	@Override
	public final int getPrecedence() {
		return 1;
	}

	// The percent sign follows its operand.
	@Override
	public final boolean isPostfix() {
		return true;
	}

	@Override
	public final AbstractValue convertNode(NumericValue2 s) {
		// Example: 50 with 0 decimals becomes 0.5 with 2 decimals, the two extra decimals matching
		// the division by 100.
		double ratio = 0.01 * s.getNumber();
		int dc = s.getDecimals() + 2;
		return NumericValue2.ofWithDecimals(s, ratio, dc);
	}
}

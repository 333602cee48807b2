/*
 * Binary formula operator that yields true when the left number is strictly below the right, with
 * precedence 6.
 */
package app.layout;

public final class LessThanComparator extends FormulaFunction
{
	@Override
	public final AbstractValue combine(NumericValue2 left, NumericValue2 right) {
		return new BooleanLiteral(left.getNumber() < right.getNumber());
	}
	@Override
	public final int getPrecedence() {
		return 6;
	}
}

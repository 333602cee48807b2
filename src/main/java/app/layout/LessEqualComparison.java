/*
 * Formula operator that compares two numeric operands with <= and returns the answer as a
 * BooleanLiteral, at precedence 6.
 */
package app.layout;

public final class LessEqualComparison extends FormulaFunction {

  @Override
  public final AbstractValue combine(NumericValue2 lhs, NumericValue2 rhs) {
    // Any NaN operand makes the comparison false.
    boolean result = lhs.getNumber() <= rhs.getNumber();
    return new BooleanLiteral(result);
  }

  @Override
  public final int getPrecedence() {
    return 6;
  }
}

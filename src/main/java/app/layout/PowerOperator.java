package app.layout;

/**
 * The ^ operator of a field formula: the left operand raised to the power of the right one. It
 * binds tighter than multiplication and division.
 */
public final class PowerOperator extends FormulaFunction {
   @Override
   public final int getPrecedence() {
      return 2;
   }

   @Override
   public final AbstractValue combine(NumericValue2 left, NumericValue2 right) {
      int decimals = Math.max(left.getDecimals(), right.getDecimals());
      return NumericValue2.ofPair(left, right, Math.pow(left.getNumber(), right.getNumber()), decimals);
   }
}

/*
 * Formula function that compares two numbers with == and yields a boolean literal, at precedence
 * 7.
 */
package app.layout;

public final class EqualityCheck extends FormulaFunction {
   @Override
   public final AbstractValue combine(final NumericValue2 a, final NumericValue2 b) {
      return new BooleanLiteral(a.getNumber() == b.getNumber());
   }

   @Override
   public final int getPrecedence() {
      return 7;
   }
}

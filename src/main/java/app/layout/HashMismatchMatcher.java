package app.layout;

/**
 * The "&lt;&gt;" operator: true when the two numbers differ.
 */
public final class HashMismatchMatcher extends FormulaFunction {
   @Override
   public final AbstractValue combine(final NumericValue2 a, final NumericValue2 b) {
      // Exact comparison with no tolerance, the negation of EqualityCheck.
      return new BooleanLiteral(a.getNumber() != b.getNumber());
   }

   @Override
   public final int getPrecedence() {
      return 7;
   }
}

/*
 * A named measure computed from three argument strings and a function of three doubles. The
 * constructor takes parts 1 to 3 of the split formula and ignores part 0. measure resolves each
 * argument against the lookup through TextMeasure2 and passes the three numbers to the evaluator.
 */
package app.layout;

public class ThreeArgFormula extends NamedMeasure {
   public String firstArg;
   public String secondArg;
   public String thirdArg;
   public DoubleTriFunction evaluator;

   public ThreeArgFormula(String[] parts, DoubleTriFunction evaluator) {
      // Fewer than four parts throws. For example, {"f", "a", "b", "c"} stores "a", "b" and "c" as
      // the three arguments.
      if (parts.length < 4) {
         throw new IllegalArgumentException("Wrong number of formula parts.\r\nParameter name: formulaParts");
      } else {
         this.firstArg = parts[1];
         this.secondArg = parts[2];
         this.thirdArg = parts[3];
         this.evaluator = evaluator;
      }
   }

   public ThreeArgFormula(String[] parts, DoubleTriFunction evaluator, String name) {
      this(parts, evaluator);
      // The name is set only after the delegated constructor has validated and stored the parts.
      this.setName(name);
   }

   @Override
   public final double measure(NumericLookup lookup) {
      // The arguments are resolved again on every call, in the order first, second, third, and no
      // result is cached.
      double first = TextMeasure2.resolveNumber(this.firstArg, lookup);
      double second = TextMeasure2.resolveNumber(this.secondArg, lookup);
      double third = TextMeasure2.resolveNumber(this.thirdArg, lookup);
      return this.evaluator.apply(first, second, third);
   }

   public final String getFirstArg() {
      return this.firstArg;
   }

   public final void setFirstArg(String firstArg) {
      this.firstArg = firstArg;
   }

   public final String getSecondArg() {
      return this.secondArg;
   }

   public final void setSecondArg(String secondArg) {
      this.secondArg = secondArg;
   }

   public final String getThirdArg() {
      return this.thirdArg;
   }

   public final void setThirdArg(String thirdArg) {
      this.thirdArg = thirdArg;
   }
}

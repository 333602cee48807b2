/*
 * Base for converters that evaluate child converters in order and merge their results. convert
 * stops early on a none result (except in NotFunction) or, when not strict, on a type-6 result,
 * which becomes an undefined-bookmark error. Otherwise every result goes to a ResultAccumulator
 * handed to combine.
 */
package app.layout;

import java.util.Iterator;

public abstract class GroupMatcher implements ValueConverter {
   public ItemList9 children = new ItemList9();

   public abstract boolean isStrict();

   public abstract int maxCount();

   public abstract int minCount();

   public boolean isLenient() {
      return false;
   }

   @Override
   public final AbstractValue convert(StateStack4 state) throws Exception {
      // Example: minCount 1, maxCount 2 and three children give a syntax error before any child is
      // converted.
      if (this.children.getCount() < this.minCount() || this.children.getCount() > this.maxCount()) {
         return FormulaError.syntaxError();
      }

      ResultAccumulator accumulator = new ResultAccumulator();

      AbstractValue result;
      for (Iterator iterator = this.children.iterator(); iterator.hasNext(); accumulator.add(result)) {
         ValueConverter child = (ValueConverter)iterator.next();
         result = child.convert((StateStack4)null);
         if (result.isNone() && !(this instanceof NotFunction)) {
            return result;
         }

         if (result.getType() == 6 && !this.isStrict()) {
            return FormulaError.undefinedBookmark(result.getString());
         }
      }

      return this.combine(accumulator);
   }

   public abstract AbstractValue combine(ResultAccumulator accumulator);

   public final ItemList9 getChildren() {
      return this.children;
   }
}

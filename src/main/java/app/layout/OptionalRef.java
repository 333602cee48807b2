/*
 * Pairs a NumericValue2 with a presence flag; EMPTY holds null and false, and nothing checks one
 * field against the other.
 */
package app.layout;

public final class OptionalRef {
   public NumericValue2 value;
   public boolean present;
   public static OptionalRef EMPTY = new OptionalRef((NumericValue2)null, false);

   public OptionalRef(NumericValue2 value, boolean present) {
      this.value = value;
      this.present = present;
   }

   public final boolean isPresent() {
      return this.present;
   }

   public final NumericValue2 getValue() {
      return this.value;
   }
}

/*
 * Abstract string-valued setter that records whether a value was applied through applyValue. If
 * writeValue throws, applied keeps its previous value.
 */
package app.layout;

public abstract class ValueSetter {
   public boolean applied;

   public abstract void writeValue(String value) throws Exception;

   public abstract String readValue() throws Exception;

   public final void applyValue(String value) throws Exception {
      this.writeValue(value);
      this.applied = true;
   }

   public final boolean getApplied() {
      return this.applied;
   }
}

/*
 * Holds an int index and a string value, both set by the constructor and read through getters.
 */
package app.layout;

public final class IntStringPair {
   public int index;
   public String value;

   public IntStringPair(int index, String value) {
      this.index = index;
      this.value = value;
   }

   public final String getValue() {
      return this.value;
   }

   public final int getIndex() {
      return this.index;
   }
}

/*
 * Pairs an integer index with any object; both public fields are set by the constructor and read
 * through the getters.
 */
package app.layout;

public final class IndexedValue {
   public Object value;
   public int index;

   public IndexedValue(int indexValue, Object valueObject) {
      this.index = indexValue;
      this.value = valueObject;
   }

   public final Object getValue() {
      return this.value;
   }

   public final int getIndex() {
      return this.index;
   }
}

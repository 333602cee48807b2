/*
 * Stores values under int keys in an IntMap, with typed accessors for two fixed keys.
 */
package app.layout;

import app.core.IntMap;

public final class IndexedValues {
   public IntMap<Object> values = new IntMap<>();

   /**
    * Key 1 holds the name; a missing key gives null. A stored value that is not a String makes the
    * cast fail.
    */
   public final String getName() {
      if(!this.values.hasKey(1)) {
         return null;
      } else {
         Object value = this.values.get(1);
         return (String)value;
      }
   }

   /**
    * Key 0 holds the parent StyleRef, with null when the key is absent.
    */
   public final StyleRef getParent() {
      if(!this.values.hasKey(0)) {
         return null;
      } else {
         Object value = this.values.get(0);
         return (StyleRef)value;
      }
   }

   public final void put(int key, Object value) {
      this.values.put(key, value);
   }

   public final Object get(int key) {
      return this.values.get(key);
   }
}

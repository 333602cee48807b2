/*
 * Set of ints stored as keys of an IntMap with null values; add ignores null, zero,
 * Integer.MIN_VALUE and duplicates, get reads a key by position, and copy rebuilds the keys into a
 * new set.
 */
package app.layout;

import app.core.IntMap;

public final class IntSet {
   public IntMap<Object> values = new IntMap<Object>();

   public final void add(Object value) {
      if (value != null) {
         // Values must be Integers, or the cast throws.
         int number = (Integer)value;
         if (number != -2147483648) {
            if (number != 0) {
               if (!this.values.containsKey(number)) {
                  this.values.put(number, null);
               }
            }
         }
      }
   }

   public final void clear() {
      this.values.clear();
   }

   public final int get(int index) {
      return this.values.keyAt(index);
   }

   public final int size() {
      return this.values.size();
   }

   public final IntSet copy() {
      IntSet result = new IntSet();

      for (int index = 0; index < this.values.size(); index++) {
         result.values.put(this.values.keyAt(index), null);
      }

      return result;
   }
}

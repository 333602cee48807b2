/*
 * A text block that keeps its content as a list of objects and reports the list size as its count.
 * copy clones the object and then fills a fresh list from the old one item by item, so the copy
 * does not share the original's list.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;

public abstract class ListValue extends TextBlock {
   public ArrayList<Object> items = new ArrayList<>();

   public ListValue(int type, int events) {
      super(type, events);
   }

   @Override
   public final Object duplicate() {
      try {
         // A failed clone is rethrown unchecked as an IllegalStateException.
         return this.clone();
      } catch (CloneNotSupportedException e) {
         throw new IllegalStateException(e);
      }
   }

   @Override
   public final int getCount() {
      return this.items.size();
   }

   @Override
   public final TextBlock copy() {
      ListValue copy = (ListValue)this.duplicate();
      copy.items = new ArrayList<Object>();

      for (Object item : this.items) {
         ListUtils.addAndGetIndex(copy.items, item);
      }

      return copy;
   }

   // A negative index appends; otherwise the list is padded with nulls up to the index.
   public final void setAt(Object value, int index) {
      // Example: with two items, setAt(v, 4) adds nulls at indices 2, 3 and 4 and then replaces
      // index 4 with v.
      if (index >= 0) {
         while (this.items.size() <= index) {
            ListUtils.addAndGetIndex(this.items, null);
         }

         this.items.set(index, value);
      } else {
         ListUtils.addAndGetIndex(this.items, value);
      }
   }

   public final ArrayList<Object> getItems() {
      return this.items;
   }
}

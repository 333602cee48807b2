/*
 * Ordered, iterable list of item collections. copy builds a new list of deep-copied items in the
 * same order. iterator walks the live list, so changes made during iteration hit this sequence
 * directly.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

public final class Sequence extends ExtendableElement implements Cloneable,Iterable<ItemCollection2> {
   
   public final Object duplicate() {
      try {
         return clone();
      }
      catch (CloneNotSupportedException e) {
         throw new IllegalStateException(e);
      }
   }

   public ArrayList<ItemCollection2> items;

   public Sequence() {
      items = new ArrayList<>();
   }

   public final void addItem(ItemCollection2 item) {
      ListUtils.addAndGetIndex(this.items, item);
   }

   public final Sequence copy() {

      final Sequence result = (Sequence)this.duplicate();
      // The clone shares the items list with the original, so a fresh list must be put in first.
      // Without it, the copies would be appended to the original's own list.
      result.items = new ArrayList<>();

      for ( Iterator<ItemCollection2> iter = this.items.iterator(); iter.hasNext();) {
         final ItemCollection2 key = iter.next();
         ListUtils.addAndGetIndex(result.items, key.deepCopy());
      }

      result.setExtensions(this.copyExtensions());
      return result;
   }

   @Override
   public final Iterator<ItemCollection2> iterator() {
      return this.items.iterator();
   }

}

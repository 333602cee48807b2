/*
 * Wraps an ArrayList of BinaryRecord values with a count, positional access and append. itemAt
 * throws for an index outside 0 to size() - 1.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;

public final class ItemList2 {
   public ArrayList<BinaryRecord> items = new ArrayList<>();

   public final int size() {
      return this.items.size();
   }

   public final BinaryRecord itemAt(int index) {
      return this.items.get(index);
   }

   public final void addItem(BinaryRecord record) {
      ListUtils.addAndGetIndex(this.items, record);
   }
}

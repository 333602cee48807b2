/*
 * Groups items by level, from 1 to 6, and keeps a count for each item and a running total of all
 * counts. add records the item in its level's list and its count in the entries dictionary;
 * countAt sums the counts of one level's items.
 */
package app.layout;

import app.core.OrderedDictionary;
import java.util.ArrayList;

public final class LevelCounter {
   /**
    * Slot level - 1 holds the list for that level and stays null until the first add at that
    * level. A level outside 1 to 6 is out of range for the array.
    */
   public Object[] slots = new Object[6];
   public OrderedDictionary<Span2> entries;
   public int total;

   public LevelCounter() {
      this.entries = new OrderedDictionary<>();
      this.total = 0;
   }

   public final int countAt(int level) {
      ArrayList<Span2> items = this.listAt(level);
      // A level with no items gives 0.
      if(items == null) {
         return 0;
      } else {
         int count = 0;

         for(Span2 item : items) {
            count += this.countOf(item);
         }

         return count;
      }
   }

   public final ArrayList<Span2> listAt(int level) {
      if(this.slots[level - 1] != null) {
         return (ArrayList)this.slots[level - 1];
      } else {
         return null;
      }
   }

   public final int countOf(Span2 item) {
      // Items never added count as 0.
      return this.entries.containsKey(item)?this.entries.get4(item):0;
   }

   public final void add(Span2 item, int level, int count) {
      if(this.slots[level - 1] == null) {
         this.slots[level - 1] = new ArrayList();
      }

      ArrayList items = (ArrayList)this.slots[level - 1];
      items.add(item);
      this.entries.add(item, count);
      // The total grows with every add, so it is the sum of all counts passed in.
      this.total += count;
   }

   public final int getTotal() {
      return this.total;
   }
}

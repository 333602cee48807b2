/*
 * An ordered list of SortKey entries that can be looked up by position, with negative positions
 * resolved through each entry's layer.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;

public final class SpanList2 {
   public ArrayList<SortKey> entries = new ArrayList<>();

   // Non-negative positions index directly; negative ones are resolved by adding each entry's layer.
   public final SortKey getEntryAt(int position) {
      if (position >= 0) {
         return this.entries.get(position);
      }

      // Entries are visited in order, adding each layer until the position reaches exactly zero.
      // For example, position -3 with layers 2, 1, 4 goes -3 → -1 → 0 and returns the third entry.
      // A position that jumps past zero, or one that runs out of entries, returns null.
      for (int i = 0; i < this.entries.size(); ++i) {
         SortKey entry = this.entries.get(i);
         if (position == 0) {
            return entry;
         }

         position += entry.layer;
         if (position > 0) {
            break;
         }
      }

      return null;
   }

   public final void addEntry(SortKey entry) {
      ListUtils.addAndGetIndex(this.entries, entry);
   }
}

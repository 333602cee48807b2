/*
 * Sorts ItemRecord objects in ascending order of getValue. A null comes before any record, two
 * nulls compare equal, and otherwise the result is the difference of the two values.
 */
package app.layout;

import java.util.Comparator;

public final class ItemRecordComparator implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      ItemRecord left = (ItemRecord)first;
      ItemRecord right = (ItemRecord)second;
      if (left == null && right == null) {
         return 0;
      } else if (left == null) {
         return -1;
      } else if (right == null) {
         return 1;
      } else {
         int leftValue = left.getValue();
         int rightValue = right.getValue();
         return leftValue - rightValue;
      }
   }
}

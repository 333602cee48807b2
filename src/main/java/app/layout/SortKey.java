/*
 * Orders the cells of a table row by layer, then order, then index, and records each cell's
 * offsets, half border widths and width kind. The constructor reads these from the box's
 * TextBoxSettings when position is 0. For a negative or positive position it builds a placeholder
 * whose layer comes from the parent paragraph's grid offset or trailing count.
 */
package app.layout;

import app.core.IntCompare;

public final class SortKey implements Comparable {
   public int index;
   public int x;
   public int y;
   public int layer;
   public int order;
   public int halfWidth;
   public int halfHeight;
   public boolean linked;
   public PreferredWidth kind = PreferredWidth.AUTO;
   public int count;
   public int depth;
   public int lineSpan;

   /**
    * Spacing and inset are divided by 50 and border widths by 50 and then by 2 in integer
    * arithmetic. For example, a border width of 300 gives 300 / 50 / 2 = 3. The key is marked
    * linked when the box has a next sibling.
    */
   public SortKey(FormulaNode box, int index, int order, int position) {
      this.index = index;
      this.order = order;
      this.linked = box.getNextSibling2() != null;
      TextBoxSettings settings = (TextBoxSettings)box.getShading();
      if(position == 0) {
         this.layer = settings.getMargin();
         this.kind = settings.getFont();
         this.x = settings.getSpacing() / 50;
         this.y = settings.getRightInset() / 50;
         BorderSet3 parser = settings.getParser();
         CellStyle3 child = parser.getBorder(1);
         this.halfWidth = child.computeWidth() / 50 / 2;
         parser = settings.getParser();
         child = parser.getBorder(2);
         this.halfHeight = child.computeWidth() / 50 / 2;
      } else if(position < 0) {
         // The leading placeholder stands for the row's grid columns before its first cell.
         box.getParentNode();
         ((ParagraphNode)box.getParentNode()).getParagraphProperties().getGridOffset();
         this.layer = ((ParagraphNode)box.getParentNode()).getParagraphProperties().getGridOffset();
         this.kind = PreferredWidth.AUTO;
         this.x = 0;
         this.y = 0;
         this.halfWidth = 0;
         BorderSet3 parser = settings.getParser();
         CellStyle3 child = parser.getBorder(1);
         this.halfHeight = child.computeWidth() / 50 / 2;
      } else {
         // The trailing placeholder takes its layer from the trailing count and keeps only half
         // the width of border 2.
         box.getParentNode();
         ((ParagraphNode)box.getParentNode()).getParagraphProperties().getTrailingCount();
         this.layer = ((ParagraphNode)box.getParentNode()).getParagraphProperties().getTrailingCount();
         this.kind = PreferredWidth.AUTO;
         this.x = 0;
         this.y = 0;
         BorderSet3 parser = settings.getParser();
         CellStyle3 child = parser.getBorder(2);
         this.halfWidth = child.computeWidth() / 50 / 2;
         this.halfHeight = 0;
      }

   }

   @Override
   public final int compareTo(Object other) {
      // Any object that is not a SortKey is treated as greater than this key, so this method
      // returns -1.
      if(!(other instanceof SortKey)) {
         return -1;
      } else {
         SortKey key = (SortKey)other;
         int own;
         // Layer takes priority over order, and order over index. Keys with layers 1 and 2 compare
         // by layer alone, whatever their other fields.
         if(this.layer != key.layer) {
            own = this.layer;
            int theirs = key.layer;
            return IntCompare.compare(own, theirs);
         } else if(this.order != key.order) {
            own = this.order;
            int theirs = key.order;
            return IntCompare.compare(own, theirs);
         } else {
            own = this.index;
            int theirs = key.index;
            return IntCompare.compare(own, theirs);
         }
      }
   }
}

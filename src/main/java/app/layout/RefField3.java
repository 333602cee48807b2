/*
 * Resolves a numeric index to an element from the layout's table lookup and applies this
 * decoration's border to the result.
 */
package app.layout;

public final class RefField3 extends Decoration {
   public int index;

   public final int getIndex() {
      return this.index;
   }

   public final void setIndex(int index) {
      this.index = index;
   }

   public final Element2 resolveReference(RenderState state) throws Exception {
      Element2 element = null;
      // 1..999 refer to tables, 1001 and above to formats
      if (this.index > 0 && this.index <= 999) {
         TableLookup lookup = state.computeLayout();
         if (lookup != null) {
            // Indices are 1-based, so index 1 reads table 0 and index 1001 reads format 0.
            element = lookup.getTable(this.index - 1);
         }
      } else if (this.index >= 1001) {
         TableLookup lookup = state.computeLayout();
         if (lookup != null) {
            element = lookup.getFormat(this.index - 1001);
         }
      }

      // Index 0, negatives, 1000, an absent lookup or a null entry all fall back to a new
      // PlainElement.
      if (element == null) {
         element = new PlainElement();
      }

      element.onContentChanged(this.getBorder());
      return element;
   }
}

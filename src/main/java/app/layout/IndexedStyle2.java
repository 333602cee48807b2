/*
 * Adds a settable style name, which starts as null, and an integer index, which starts at 0, to
 * NamedElement2.
 */
package app.layout;

public class IndexedStyle2 extends NamedElement2 {
   public String styleName = null;
   public int index = 0;

   public final int getIndex() {
      return this.index;
   }

   public final void setIndex(int index) {
      this.index = index;
   }

   public final void setStyleName(String styleName) {
      this.styleName = styleName;
   }
}

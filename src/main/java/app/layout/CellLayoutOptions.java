/*
 * Turns a cell's alignment and text-fitting options into a GraphicsState built on a settings
 * stream. Callers either pass a document, whose settings are used, or a settings stream directly.
 * Both paths end in buildLayoutFrom, which checks both alignments before it applies the boolean
 * flags.
 */
package app.layout;

import app.core.FilterStream;
import app.core.GraphicsState;

public class CellLayoutOptions {
   /**
    * Both alignment fields accept only 0, 1 or 2, and buildLayoutFrom throws
    * IllegalArgumentException for any other value.
    */
   public int horizontalAlign = 0;
   public int verticalAlign = 0;
   public boolean wrapText = true;
   public boolean fitText = true;
   public boolean shrink = true;

   public int getHorizontalAlign() {
      return this.horizontalAlign;
   }

   public boolean isFitText() {
      return this.fitText;
   }

   public int getVerticalAlign() {
      return this.verticalAlign;
   }

   public boolean isShrink() {
      return this.shrink;
   }

   public boolean isWrapText() {
      return this.wrapText;
   }

   public void setFitText(boolean fitText) {
      this.fitText = fitText;
   }

   public void setVerticalAlign(int verticalAlign) {
      this.verticalAlign = verticalAlign;
   }

   public final GraphicsState build(Document2 document, boolean locked) {
      return this.buildLayoutFrom(document.getSettings(), locked);
   }

   /**
    * The vertical value is checked before the horizontal one, so a bad vertical value throws
    * first. Example: verticalAlign 1 and horizontalAlign 2 set state 1 and position 2.
    */
   public final GraphicsState buildLayoutFrom(FilterStream settings, boolean locked) {
      GraphicsState state = new GraphicsState(settings);
      byte vertical;
      switch(this.getVerticalAlign()) {
      case 0:
         vertical = 0;
         break;
      case 1:
         vertical = 1;
         break;
      case 2:
         vertical = 2;
         break;
      default:
         throw new IllegalArgumentException("Parameter name: value");
      }

      state.setState(vertical);
      byte horizontal;
      switch(this.getHorizontalAlign()) {
      case 0:
         horizontal = 0;
         break;
      case 1:
         horizontal = 1;
         break;
      case 2:
         horizontal = 2;
         break;
      default:
         throw new IllegalArgumentException("Parameter name: value");
      }

      state.setPosition(horizontal);
      // wrapText, fitText and shrink go to enabled, visible and dirty; locked comes from the
      // caller.
      state.setEnabled(this.isWrapText());
      state.setVisible(this.isFitText());
      state.setLocked(locked);
      state.setDirty(this.isShrink());
      return state;
   }
}

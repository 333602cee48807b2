/*
 * A drawing canvas container of kind 5 or 10, linked to its parent shape and holding a background
 * fill and an index.
 */
package app.layout;

public final class Canvas3 extends ChildContainer {
   public DrawingShape2 parent;
   public int kind;

   public Canvas3(int kind) {
      if (kind != 5 && kind != 10) {
         throw new IllegalArgumentException("Unexpected canvas type");
      } else {
         this.kind = kind;
      }
   }

   @Override
   public final Object cloneInstance() {
      // The checked CloneNotSupportedException becomes an IllegalStateException, so callers need
      // no handler.
      try {
         return this.clone();
      } catch (CloneNotSupportedException e) {
         throw new IllegalStateException(e);
      }
   }

   @Override
   public final int getKind() {
      return this.kind;
   }

   /**
    * Both arguments are ignored: the copy is whatever cloneInstance returns, whether or not deep
    * is set.
    */
   @Override
   public final ShapeElement copyWith(boolean deep, PairVisitor2 visitor) {
      return (ShapeElement)this.cloneInstance();
   }

   public final DrawingShape2 getParent() {
      return this.parent;
   }

   public final void setParent(DrawingShape2 parent) {
      this.parent = parent;
   }

   /**
    * The canvas background fill (wpc:bg), as read by GroupShapeParser.
    */
   public Element2 background;

   public final Element2 getBackground() {
      return this.background;
   }

   public final void setBackground(Element2 background) {
      this.background = background;
   }

   /** The index the converter gives the canvas among the shapes (ContentSpec sets 0). */
   public int index;

   public final void setIndex(int index) {
      this.index = index;
   }
}

package app.layout;

/**
 * DrawingML group shape (grpSp). Kind 9 is a top-level group and kind 3 a group nested in
 * another group.
 */
public final class GroupShape2 extends ChildContainer {
   public int kind;

   /**
    * The group's own text shape (txSp), as read by GroupShapeParser.
    */
   public PropertySet fill;

   public GroupShape2(int kind) {
      this.kind = kind;
   }

   @Override
   public final Object cloneInstance() {
      try {
         return this.clone();
      } catch (CloneNotSupportedException e) {
         throw new IllegalStateException(e);
      }
   }

   public final PropertySet getFill() {
      return this.fill;
   }

   public final void setFill(PropertySet fill) {
      this.fill = fill;
   }

   @Override
   public final int getKind() {
      return this.kind;
   }

   @Override
   public final ShapeElement copyWith(boolean deep, PairVisitor2 visitor) {
      return (ShapeElement)this.cloneInstance();
   }
}

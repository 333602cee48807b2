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

   /** Whether the group carries its own text shape (the txSp in fill) around its content. */
   public final boolean hasWrapperShape() {
      return this.fill != null;
   }

   /**
    * The black-and-white mode (bwMode) of the group; 1 until set. DrawingPropertiesParser and the
    * VML converter (ContentSpec, property 772) store it through setBlackWhiteMode.
    */
   public int blackWhiteMode = 1;

   public final void setBlackWhiteMode(int blackWhiteMode) {
      this.blackWhiteMode = blackWhiteMode;
   }

   public final int getBlackWhiteMode() {
      return this.blackWhiteMode;
   }

   /** The index the VML converter gives the group (ContentSpec), as Canvas3 keeps it. */
   public int index;

   public final void setIndex(int index) {
      this.index = index;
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

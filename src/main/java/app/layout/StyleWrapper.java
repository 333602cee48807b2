/*
 * Pairs a cell property set with an owning content node and a level and a size, both starting at
 * 1. The factories build a wrapper around a detached clone of a source style, optionally copy
 * indents, tabs and borders back onto that clone, or build an empty wrapper with no owner.
 */
package app.layout;

public final class StyleWrapper {
   public CellPropertySet style;
   /**
    * Level and size both default to 1 and change only through their setters.
    */
   public int level = 1;
   public int size = 1;
   public ContentNode4 owner;

   public StyleWrapper(CellPropertySet style, ContentNode4 owner) {
      this.style = style;
      this.owner = owner;
   }

   /**
    * Works on the detached clone made by wrapWith, then sets precedence 2 and carries over the indents, tabs and
    * borders.
    */
   public static StyleWrapper createStyled(CellPropertySet source, ContentNode4 owner) {
      StyleWrapper wrapper = wrapWith(source, owner);
      CellPropertySet copy = wrapper.style;
      copy.setPrecedence(2);
      copy.setLeftIndent(source.getLeftIndent());
      copy.setRightIndent(source.getRightIndent());
      copy.setFirstLineIndent(source.getFirstLineIndent());
      copy.setHangingIndent(source.getHangingIndent());
      copy.setValue(3150, source.getTabs());
      copy.setValue(3160, source.getBorders());
      return wrapper;
   }

   /**
    * Wraps the result of cloneDetached, cast to CellPropertySet, so later setters act on that
    * object rather than on the source reference.
    */
   public static StyleWrapper wrapWith(CellPropertySet source, ContentNode4 owner) {
      return new StyleWrapper((CellPropertySet)source.cloneDetached(), owner);
   }

   /**
    * The owner is null, so isDetached reports true for this wrapper.
    */
   public static StyleWrapper createEmpty() {
      return new StyleWrapper(new CellPropertySet(), (ContentNode4)null);
   }

   public final int getLevel() {
      return this.level;
   }

   public final void setLevel(int level) {
      this.level = level;
   }

   public final void setSize(int size) {
      this.size = size;
   }

   public final int getSize() {
      return this.size;
   }

   /**
    * Tests only for a missing owner; it says nothing about how the style object was made.
    */
   public final boolean isDetached() {
      return this.owner == null;
   }

   public final ContentNode4 getOwner() {
      return this.owner;
   }

   public final CellPropertySet getStyle() {
      return this.style;
   }
}

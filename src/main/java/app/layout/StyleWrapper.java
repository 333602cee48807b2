package app.layout;

public final class StyleWrapper {
   public CellPropertySet style;
   /**
    * Level and size both start at 1.
    */
   public int level = 1;
   public int size = 1;
   public ContentNode4 owner;

   public StyleWrapper(CellPropertySet var1, ContentNode4 var2) {
      this.style = var1;
      this.owner = var2;
   }

   /**
    * Works on the result of copy(), then sets precedence 2 and carries over the indents, tabs and
    * borders.
    */
   public static StyleWrapper createStyled(CellPropertySet var0, ContentNode4 var1) {
      StyleWrapper var2 = wrapWith(var0, var1);
      CellPropertySet var3 = var2.style;
      var3.setPrecedence(2);
      var3.setLeftIndent(var0.getLeftIndent());
      var3.setRightIndent(var0.getRightIndent());
      var3.setFirstLineIndent(var0.getFirstLineIndent());
      var3.setHangingIndent(var0.getHangingIndent());
      var3.setValue(3150, var0.getTabs());
      var3.setValue(3160, var0.getBorders());
      return var2;
   }

   public static StyleWrapper wrapWith(CellPropertySet var0, ContentNode4 var1) {
      return new StyleWrapper((CellPropertySet)var0.cloneDetached(), var1);
   }

   public static StyleWrapper createEmpty() {
      return new StyleWrapper(new CellPropertySet(), (ContentNode4)null);
   }

   public final int getLevel() {
      return this.level;
   }

   public final void setLevel(int var1) {
      this.level = var1;
   }

   public final void setSize(int var1) {
      this.size = var1;
   }

   public final int getSize() {
      return this.size;
   }

   /**
    * True when built without an owner, as createEmpty does.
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

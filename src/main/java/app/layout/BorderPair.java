package app.layout;

public final class BorderPair extends LinkInfo {
   public ComputedStyle topStyle;
   public ComputedStyle bottomStyle;

   /**
    * The source and style go to the base class; topStyle and bottomStyle are returned by
    * getSecondary and getTertiary.
    */
   public BorderPair(SourceNode source, ComputedStyle style, ComputedStyle topStyle, ComputedStyle bottomStyle) {
      super(source, style);
      ComputedStyle.checkInitialized();
      ComputedStyle.checkInitialized();
      this.topStyle = topStyle;
      this.bottomStyle = bottomStyle;
   }

   @Override
   public ComputedStyle getSecondary() {
      return this.topStyle;
   }

   @Override
   public ComputedStyle getTertiary() {
      return this.bottomStyle;
   }

   @Override
   public int getCount() {
      return 0;
   }

   @Override
   public ContentItemList getContext() {
      return null;
   }
}

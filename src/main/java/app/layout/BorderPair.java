/*
 * LinkInfo variant carrying two extra property lists, returned as the secondary (top) and tertiary
 * (bottom) styles; it reports a count of zero and no context list.
 */
package app.layout;

public final class BorderPair extends LinkInfo {
   public PropertyList topStyle;
   public PropertyList bottomStyle;

   public BorderPair(SourceNode source, PropertyList style, PropertyList topStyle, PropertyList bottomStyle) {
      super(source, style);
      PropertyList.initialize();
      PropertyList.initialize();
      this.topStyle = topStyle;
      this.bottomStyle = bottomStyle;
   }

   @Override
   public PropertyList getSecondary() {
      return this.topStyle;
   }

   @Override
   public PropertyList getTertiary() {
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

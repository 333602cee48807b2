/*
 * Element attributes for subscript text: a smaller font size in the base, and vertical-align sub
 * with normal line height in the applied styles.
 */
package app.layout;

public final class VerticalAlignStyle extends ElementAttributes {
   @Override
   public final void applyBase(SourceNode flags, StyleSink styles) {
      styles.put(new StringStyleProperty("font-size", DecorationKind.smaller, (byte)0));
   }

   @Override
   public final void applyStyles(SourceNode flags, StyleSink styles) {
      styles.put(new StringStyleProperty("vertical-align", DecorationKind.sub, (byte)0));
      styles.put(new StringStyleProperty("line-height", DecorationKind.normal, (byte)0));
   }
}

/*
 * Supplies fixed style properties for one element: applyBase adds a font size of 1.5 in unit 7 and
 * bold weight, and applyStyles sets display block, then addAlignment with false.
 */
package app.layout;

public final class TextStyleDefaults extends ElementAttributes {
   @Override
   public final void applyBase(SourceNode context, StyleSink result) {
      result.add(new StringStyleProperty("font-size", new AbsoluteLength(1.5, 7), (byte)0));
      result.add(new StringStyleProperty("font-weight", DecorationKind.bold, (byte)0));
   }

   @Override
   public final void applyStyles(SourceNode context, StyleSink result) {
      result.add(new StringStyleProperty("display", DecorationKind.block, (byte)0));
      addAlignment(context, result, false);
   }
}

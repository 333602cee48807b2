/*
 * Handles CSS margin-top for boxes: applyBox resolves the first value with resolveLength, using
 * the box's current top margin as the base length, and stores the result on the box.
 */
package app.layout;

public final class MarginTopProperty extends LengthPropertyBase {
   public MarginTopProperty(boolean inherited) {
      super("margin-top", inherited);
   }

   @Override
   public final void applyBox(PropertyValueList value, GlyphPoints para) {
      double lengthPx = para.getTopMargin();
      value.size();
      DecorationKind av = value.first();
      double top = LengthPropertyBase.resolveLength(av, lengthPx);
      para.setRightMargin(top);
   }
}

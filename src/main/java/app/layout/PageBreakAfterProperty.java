/*
 * Non-inherited page-break-after property, initially auto, accepting exactly auto, always, avoid,
 * left and right.
 */
package app.layout;

public final class PageBreakAfterProperty extends SimpleProperty {
   public PageBreakAfterProperty() {
      super("page-break-after", false, DecorationKind.auto);
   }

   @Override
   public final boolean matches(DecorationKind value) {
      return !value.matches(DecorationKind.auto) && !value.matches(DecorationKind.always)
         ? value.matches(DecorationKind.avoid) || value.matches(DecorationKind.left) || value.matches(DecorationKind.right)
         : true;
   }
}

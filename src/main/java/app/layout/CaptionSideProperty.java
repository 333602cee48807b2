/*
 * The caption-side property, defaulting to top, whose matches accepts a value only when it matches
 * top or bottom.
 */
package app.layout;

public final class CaptionSideProperty extends SimpleProperty  {

   public  CaptionSideProperty() {
      super("caption-side", true, DecorationKind.top);
   }

   @Override
   public final boolean matches(DecorationKind sv) {
      return sv.matches(DecorationKind.top)?true:sv.matches(DecorationKind.bottom);
   }
}

/*
 * Non-inherited spacing property, initially medium, that accepts medium, thin or thick as
 * keywords.
 */
package app.layout;

public abstract class SpacingProperty extends SimpleProperty {
   public boolean allowNumbers;

   public SpacingProperty(String name, boolean allowNumbers) {
      super(name, false, DecorationKind.medium);
      this.allowNumbers = allowNumbers;
   }

   @Override
   public final boolean matches(DecorationKind value) {
      if (!value.matches(DecorationKind.medium) && !value.matches(DecorationKind.thin) && !value.matches(DecorationKind.thick)) {
         // Other values must be type 4, the zero length, or type 3 when allowNumbers is set, and
         // must be non-negative. For example, -1 of type 4 fails.
         boolean accepted = value.getType() == 4 || value.matches(DecorationKind.zeroLength) || this.allowNumbers && value.getType() == 3;
         return accepted ? value.getDoubleValue() >= 0.0 : false;
      } else {
         return true;
      }
   }
}

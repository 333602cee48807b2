/*
 * Spacing property named border-top-width, with inheritance chosen by the caller.
 */
package app.layout;

public final class BorderTopWidth extends SpacingProperty {
   public BorderTopWidth(boolean inherited) {
      super("border-top-width", inherited);
   }
}

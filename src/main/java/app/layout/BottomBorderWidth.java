/*
 * Binds the border-bottom-width name to a spacing property and passes the zoom flag through.
 */
package app.layout;

public final class BottomBorderWidth extends SpacingProperty {

   public BottomBorderWidth(boolean ignoreBrowserZoom) {
      super("border-bottom-width", ignoreBrowserZoom);
   }
}

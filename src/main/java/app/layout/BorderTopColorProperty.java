/*
 * Filter for the border-top-color property; all of its behaviour is inherited.
 */
package app.layout;

public final class BorderTopColorProperty extends AbstractFlagFilter {
   public BorderTopColorProperty() {
      super("border-top-color");
   }
}

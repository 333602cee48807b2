/*
 * Sized value built with type code 19, whose start is the unit's bottom offset.
 */
package app.layout;

public final class ProgressSource extends SizedValue {
   public ProgressSource(EdgeLayout layout) {
      super(layout, 19);
   }

   @Override
   public final float getStart() {
      return this.unit.getBottomOffset();
   }
}

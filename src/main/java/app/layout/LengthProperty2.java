/*
 * SizedValue created with code 9, whose start is its unit's horizontal center position.
 */
package app.layout;

public final class LengthProperty2 extends SizedValue {
   public LengthProperty2(EdgeLayout layout) {
      super(layout, 9);
   }

   @Override
   public final float getStart() {
      return this.unit.getHorizontalCenterPosition();
   }
}

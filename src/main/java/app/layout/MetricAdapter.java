package app.layout;

/**
 * Reports the layout's right-edge position as a type 32 value (getBottomPosition).
 */
public final class MetricAdapter extends SizedValue {
   public MetricAdapter(EdgeLayout edgeLayout) {
      super(edgeLayout, 32);
   }

   @Override
   public final float getStart() {
      return this.unit.getBottomPosition();
   }
}

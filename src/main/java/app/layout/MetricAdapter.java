package app.layout;

/**
 * Reports the layout's extent as its value; 32 is passed through to SizedValue.
 */
public final class MetricAdapter extends SizedValue {
   public MetricAdapter(EdgeLayout edgeLayout) {
      super(edgeLayout, 32);
   }

   @Override
   public final float getStart() {
      return this.layout.getExtent();
   }
}

/*
 * Chart item whose end is the item at its stored index, and whose start is looked up from that
 * index and a second stored integer.
 */
package app.layout;

public final class IndexedOperand extends Item2 implements Endpoints2 {
   public final int getIndexValue() {
      // Unboxing fails with NullPointerException if nothing is stored under key 1.
      return (Integer)this.getProperties().getRaw(1);
   }

   public final ShapeOptions getNodeRef() {
      return (ShapeOptions)this.getProperties().getRaw(26);
   }

   @Override
   public final AxisOptions getStart() {
      return this.getChart().findItem(this.getIndexValue(), (Integer)this.getProperties().getRaw(0));
   }

   @Override
   public final AxisOptions getEnd() {
      return this.getChart().itemAt(this.getIndexValue());
   }

   @Override
   public final int getChartType() {
      return 4;
   }
}

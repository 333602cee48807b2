package app.layout;

/**
 * A range whose lower bound is held in min and upper bound in max.
 */
public final class SpacingValue
{
   public double min;
   public double max;

   /**
    * @return the max
    */
   public final double getMax()
   {
      return max;
   }
   /**
    * @param min the min to set
    */
   public final void setMin(double min)
   {
      this.min = min;
   }
   /**
    * @param max the max to set
    */
   public final void setMax(double max)
   {
      this.max = max;
   }
   /**
    * Maximize the range
    * @param value
    */
   public final void mergeMax(SpacingValue value)
   {
      // Each bound takes the larger value, e.g. (1,5) merged with (3,4) gives (3,5).
      min = Math.max(min, value.min);
      max = Math.max(max, value.max);
   }
   /**
    * @return the min
    */
   public final double getMin()
   {
      return min;
   }

   public final SpacingValue copy()
   {
      SpacingValue dec = new SpacingValue();
      dec.min = min;
      dec.max = max;
      return dec;
   }

   /**
    * Moves both bounds by the same amount, so the width is unchanged.
    */
   public final void shift(double delta)
   {
      this.min += delta;
      this.max += delta;
   }
}

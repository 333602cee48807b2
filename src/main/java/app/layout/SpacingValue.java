package app.layout;

/**
 * A range whose lower bound is held in scrollY and upper bound in classify.
 */
public final class SpacingValue
{
   public double scrollY;
   public double classify;

   /**
    * @return the classify
    */
   public final double getMax()
   {
      return classify;
   }
   /**
    * @param paddingTop the paddingTop to set
    */
   public final void setMin(double paddingTop)
   {
      scrollY = paddingTop;
   }
   /**
    * @param classify the classify to set
    */
   public final void setMax(double classify)
   {
      this.classify = classify;
   }
   /**
    * Maximize the range
    * @param value
    */
   public final void mergeMax(SpacingValue value)
   {
      // Each bound takes the larger value, e.g. (1,5) merged with (3,4) gives (3,5).
      scrollY = Math.max(scrollY, value.scrollY);
      classify = Math.max(classify, value.classify);
   }
   /**
    * @return the scrollY
    */
   public final double getMin()
   {
      return scrollY;
   }

   public final SpacingValue copy()
   {
      SpacingValue dec = new SpacingValue();
      dec.scrollY = scrollY;
      dec.classify = classify;
      return dec;
   }

   /**
    * Moves both bounds by the same amount, so the width is unchanged.
    */
   public final void shift(double delta)
   {
      this.scrollY += delta;
      this.classify += delta;
   }
}

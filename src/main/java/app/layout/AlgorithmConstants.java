/*
 * Chart style base whose final specificity is the shared static triple, initially 0, 1, 0.
 */
package app.layout;

public abstract class AlgorithmConstants extends AbstractChartStyle  {
   public static VersionTriple DEFAULT_VERSION = new VersionTriple(0, 1, 0);

   @Override
   public final VersionTriple getSpecificity() {
      return DEFAULT_VERSION;
   }
}

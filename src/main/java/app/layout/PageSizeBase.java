/*
 * Chart-style base whose getSpecificity returns the shared triple (0, 1, 0) unless a subclass
 * overrides it.
 */
package app.layout;

public abstract class PageSizeBase extends AbstractChartStyle {
   public static VersionTriple version = new VersionTriple(0, 1, 0);

   @Override
   public VersionTriple getSpecificity() {
      return version;
   }
}

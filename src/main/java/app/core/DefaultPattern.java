/*
 * A fixed KernelFilter built from the two-row table {7} and {3,5,1}.
 */
package app.core;

public final class DefaultPattern extends KernelFilter {

  public DefaultPattern() {
    super(
        new int[][] 
            {
            {7},
            {3,5,1}
            }
     );
  }

} // end class DefaultPattern

/*
 * PlcfData subtype whose base is always constructed with 0.
 */
package app.layout;

public final class DefaultPhase extends PlcfData {
   public DefaultPhase() {
      super(0);
   }
}

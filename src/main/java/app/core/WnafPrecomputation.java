package app.core;

/**
 * The odd multiples P, 3P, 5P, ... of a point for a window NAF, and their negations.
 */
public final class WnafPrecomputation {
   public final CurvePoint[] primaryNodes;
   public final CurvePoint[] secondaryNodes;

   public WnafPrecomputation(CurvePoint[] primaryNodes, CurvePoint[] secondaryNodes) {
      this.primaryNodes = primaryNodes;
      this.secondaryNodes = secondaryNodes;
   }

   /**
    * Entry i holds (2i + 1)P.
    */
   public final CurvePoint[] getPrimaryNodes() {
      return primaryNodes;
   }

   /**
    * Entry i holds -(2i + 1)P.
    */
   public final CurvePoint[] getSecondaryNodes() {
      return secondaryNodes;
   }
}

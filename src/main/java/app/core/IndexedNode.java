package app.core;

/**
 * Base class for graphics objects with a depth and a lazily created style
 * matrix.
 */
public abstract class IndexedNode extends GraphicsObject {

   public int depth;
   public AffineTransform transform;

   public IndexedNode(int type) {
      super(type);
      depth = 0;
   }

   public final void setStyles(AffineTransform styles) {
      this.transform = styles;
   }

   public final int getDepth() {
      return depth;
   }

   /**
    * An empty matrix is created on first access, so callers never get null.
    */
   public final AffineTransform getStyles() {
      if (transform == null)
         transform = new AffineTransform();
      return transform;
   }

   @Override
   public GraphicsObject copy() {
      IndexedNode result = (IndexedNode) super.copy();
      // getStyles also gives the original an empty matrix if it had none, and the copy takes the
      // result of that matrix's copy().
      result.transform = getStyles().copy();
      return result;
   }

   public final void setDepth(int depth) {
      this.depth = depth;
   }

   /** The style matrix, which maps the brush's own space onto the page. */
   public final AffineTransform getTransform() {
      return getStyles();
   }

   public final void setTransform(AffineTransform transform) {
      this.transform = transform;
   }

   /** How the brush repeats beyond its tile: 0 tile, 1 flip x, 2 flip y, 3 flip both, 4 clamp. */
   public int wrapMode;

   public final int getWrapMode() {
      return wrapMode;
   }

   public final void setWrapMode(int wrapMode) {
      this.wrapMode = wrapMode;
   }

}

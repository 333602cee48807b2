/*
 * Lays out a node that holds child nodes. prepare computes this unit's layout and then prepares
 * each child; cleanup stores the computed bounds as the node's shape before cleaning up the
 * children; finish finishes each child. Subclasses supply the span and the layout computation.
 */
package app.layout;

public abstract class ContainerUnit extends LayoutAlgorithm {
   public abstract long getSpan();

   public abstract void computeLayout();

   public ContainerUnit(LayoutNode11 node, ShapeContext context) {
      super(node, context);
   }

   @Override
   public final void prepare() throws Exception {
      // No layout is computed and no child is prepared when there are no children, or when the
      // initial bounds have a zero or negative width or height.
      if (this.graph.getChildNodes().size() != 0) {
         if (!(this.graph.getInitialBounds().getHeight() <= 0.0F) && !(this.graph.getInitialBounds().getWidth() <= 0.0F)) {
            this.computeLayout();

            for (LayoutNode11 child : this.graph.getChildNodes()) {
               child.getShapeLayout().prepare();
            }
         }
      }
   }

   @Override
   public final void reset() {
      // Each box reads its value back from this unit through an adapter, and both are added as
      // nodes of this unit.
      this.startBox = new BoundedSize(61, new FloatValueAdapter(this));
      this.addNode(this.startBox);
      this.endBox = new BoundedSize(16, new ValueFloatAdapter(this));
      this.addNode(this.endBox);
   }

   @Override
   public final void cleanup() {
      this.graph.setShape(this.computeBounds());

      for (LayoutNode11 child : this.graph.getChildNodes()) {
         child.getShapeLayout().cleanup();
      }
   }

   @Override
   public final void finish() throws Exception {
      for (LayoutNode11 child : this.graph.getChildNodes()) {
         child.getShapeLayout().finish();
      }
   }
}

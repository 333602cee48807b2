/*
 * Base for layout algorithms that work on a layout graph with a shape context. createAlgorithm
 * picks a subclass from the control word's type and passes the word's values to applyOptions; it
 * throws for types 2, 3, 4 and 6 and for unknown types. Nodes made by createNode, createEdgeNode
 * and setEndpoints are added as type constraints to the graph's text metrics. runLayout calls
 * reset before apply, and setEndpoints calls apply once both end boxes are set.
 */
package app.layout;

import app.core.IndexedMap;

public abstract class LayoutAlgorithm {

   public ShapeContext config;
   public LayoutNode11 graph;
   public LayoutNode12 startBox;
   public LayoutNode12 endBox;

   public LayoutAlgorithm(LayoutNode11 graph, ShapeContext config) {
      this.config = config;
      this.graph = graph;
   }

   public abstract void prepare() throws Exception;
   public abstract void reset();

   public abstract void apply();
   
   /**
    * Ignores the options unless a subclass overrides it.
    */
   public void applyOptions(IndexedMap<String> options) {
   }

   public abstract void cleanup();

   /**
    * Returns true unless a subclass overrides it.
    */
   public boolean canProceed() throws Exception {
      return true;
   }

   public void finish() throws Exception {
   }

   public static LayoutAlgorithm createAlgorithm(LayoutNode11 graph, ControlWord word, ShapeContext config) {
      LayoutAlgorithm algorithm;
      switch (word.getType()) {
         case 0:
            algorithm = new ConstraintSolver(graph, config);
            break;
         case 1:
            algorithm = new DefaultShapeProperties(graph, config);
            break;
         case 2:
         case 3:
         case 4:
         case 6:
            throw new IllegalStateException("Unsupported layout algorithm.");
         case 5:
            algorithm = new BlockBalancer(graph, config);
            break;
         case 7:
            algorithm = new ColumnBalancer(graph, config);
            break;
         case 8:
            algorithm = new PlaceholderElement(graph, config);
            break;
         case 9:
            algorithm = new ChartLayout2(graph, config);
            break;
         default:
            throw new IllegalStateException("Unexpected layout algorithm type.");
      }
      algorithm.applyOptions(word.getValues());
      return algorithm;
   }

   public final DmlNode computeBounds() {
      // Builds the shape from the graph's connection and bounds through the context's shape
      // builder.
      return this.config.getShapeBuilder().createShape(this.graph.getConnection(), this.graph.getBounds());
   }

   public final void runLayout() {
      this.reset();
      this.apply();
   }

   public final LayoutNode12 createNode(int id, float value) {
      LayoutNode12 node = new LayoutNode12(id);
      // The end anchor holds the given fixed value.
      node.setEndAnchor(new FloatValue(value));
      this.addNode(node);
      return node;
   }

   public final void addNode(LayoutNode12 node) {
      this.graph.getTextMetrics().addTypeConstraint(node);
   }

   public final void setEndpoints(LayoutNode12 start, LayoutNode12 end) {
      this.startBox = start;
      this.addNode(start);
      this.endBox = end;
      this.addNode(end);
      this.apply();
   }

   public final LayoutNode12 createEdgeNode(int id, LayoutNode12 source, float scale) {
      // Unlike createNode, the end anchor is a ScaledMeasure built from scale and tied to source.
      ScaledMeasure measure = new ScaledMeasure(scale, null);
      measure.setSource(source);
      LayoutNode12 node = new LayoutNode12(id);
      node.setEndAnchor(measure);
      this.addNode(node);
      return node;
   }

   public ConstraintSystem createHelper() {
      return new ConstraintSystem(this.graph);
   }
}

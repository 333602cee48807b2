/*
 * Lays out a graph's child nodes. apply registers one EdgeLayout per child in cellMap plus two
 * distance constraints, and applyOptions builds the scale settings. computeLayout merges the scale
 * properties, groups the cells, scales and places them, and writes the resulting bounds to the
 * graph. applyOptions must run before computeLayout because computeLayout dereferences
 * solverState; getSpan measures the same grouping without scaling or placing it.
 */
package app.layout;

import app.core.DictionaryUtil;
import app.core.IndexedMap;
import java.util.HashMap;
import java.util.Map;

public final class ConstraintSolver extends ContainerUnit {
    /**
     * Keyed by child node; DictionaryUtil.addUnique fills it in apply, and the ShapeGroup built in
     * getSpan and computeLayout reads it.
     */
    public HashMap<LayoutNode11, EdgeLayout> cellMap = new HashMap<>();
    public ScaleSettings solverState;

    public ConstraintSolver(LayoutNode11 node, ShapeContext context) {
        super(node, context);
    }

    @Override
    public final void applyOptions(IndexedMap<String> options) {
        solverState = new ScaleSettings();
        solverState.loadFromConfig(options);
    }

    @Override
    public final void apply() {
        for (LayoutNode11 child : graph.getChildNodes()) {
            EdgeLayout cell = new EdgeLayout(child);
            DictionaryUtil.addUnique(cellMap, child, cell);
            // Each child gets constraints for property 61 and property 16, the same two properties
            // computeLayout merges.
            addDistanceConstraint(child, 61);
            addDistanceConstraint(child, 16);
        }
    }

    @Override
    public final ConstraintSystem createHelper() {
        return new NumberedItemRule(graph, this);
    }

    @Override
    public final long getSpan() {
        ShapeGroup group = new ShapeGroup(cellMap);
        for (LayoutNode11 child : graph.getChildNodes()) {
            group.add(child);
        }
        return group.getBounds().getSizeBits();
    }

    @Override
    public final void computeLayout() {
        LayoutNode12 distProp = graph.getProperty(61);
        LayoutNode12 indentProp = graph.getProperty(16);
        // The end values are captured before merge and written back after the group is built, so
        // scaling starts from the values these properties held on entry.
        float savedDist = distProp.getEnd();
        float savedIndent = indentProp.getEnd();
        solverState.getScale().merge(distProp, indentProp);
        ShapeGroup group = new ShapeGroup(cellMap);
        for (LayoutNode11 child : graph.getChildNodes()) {
            group.add(child);
        }
        distProp.updateValue(savedDist);
        indentProp.updateValue(savedIndent);
        // Scales the group to the size of the graph's initial bounds, then places it within those
        // bounds; update runs last, and its bounds become the graph's.
        group.scale(graph.getInitialBounds().getSizeBits(), solverState.getScale().isDone());
        group.place(graph.getInitialBounds(), solverState.getLabels());
        group.update();
        graph.setBounds(group.getBounds());
    }

    /**
     * Builds a level-0 label carrying the node's text and the property, and a level-2 anchor for
     * the same property. The anchor is measured at factor 1.0 from the graph's property and set as
     * the end anchor of a FlaggedElement, which is registered with the graph's text metrics.
     */
    public final void addDistanceConstraint(LayoutNode11 node, int property) {
        Settings labels = new Settings();
        labels.setLevel(0);
        labels.setLabel(node.getText());
        labels.setType(property);
        Settings anchor = new Settings();
        anchor.setLevel(2);
        anchor.setType(property);
        ScaledMeasure measure = new ScaledMeasure(1.0f, anchor);
        measure.setSource(graph.getProperty(property));
        FlaggedElement element = new FlaggedElement(labels);
        element.setEndAnchor(measure);
        graph.getTextMetrics().addFieldConstraint(element);
    }

    /**
     * Returns the live map, so callers see, and can change, the solver's cells.
     */
    public final Map<LayoutNode11, EdgeLayout> getCellMap() {
        return cellMap;
    }
}

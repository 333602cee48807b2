/*
 * Walks a content tree and builds a parallel GraphicsState6 tree in which every path and data node
 * is redrawn with this builder's stroke. nodeStack holds the group under construction. Entering a
 * group pushes an emptied copy, inserted into the current group. Exiting pops it and either drops
 * it when empty or adds a stroked copy of its fill. evaluate runs one traversal and returns the
 * stack top, which is the root once every enter has its exit.
 */
package app.layout;

import app.core.CloneableContent;
import app.core.Color2;
import app.core.DataNode;
import app.core.DocumentVisitor2;
import app.core.GraphicsState6;
import app.core.PathNode;
import app.core.ReverseStack;
import app.core.StrokeStyle;
import app.core.ValueHolder4;

public final class LineStyleBuilder extends DocumentVisitor2 {
    public boolean dashed;
    /**
     * Starts with a root GraphicsState6, which balanced enter and exit calls never pop.
     */
    public ReverseStack<GraphicsState6> nodeStack = new ReverseStack<>();
    public float strokeWidth;

    public LineStyleBuilder(float f) {
        this.nodeStack.push(new GraphicsState6());
        this.strokeWidth = f;
        this.dashed = false;
    }

    public static GraphicsState6 evaluate(CloneableContent content, float strokeWidth) throws Exception {
        LineStyleBuilder evaluator = new LineStyleBuilder(strokeWidth);
        content.accept(evaluator);
        return evaluator.currentNode();
    }

    @Override
    public final void visitDataNode(DataNode dataNode) {
        PathNode pathNode = PathNode.ofRect(dataNode.toRange());
        // Data nodes become rectangles over their range and always receive the default fill.
        appendNode(pathNode, true, 0);
    }

    public final void appendNode(PathNode pathNode, boolean filled, int index) {
        if (filled) {
            pathNode.setStyle(new ValueHolder4(Color2.DEFAULT_FILL));
        }
        // dashed selects a Color2 built from 30 and the default fill instead of the default stroke
        // colour.
        StrokeStyle strokeStyle = new StrokeStyle(this.dashed ? new Color2(30, Color2.DEFAULT_FILL) : Color2.DEFAULT_STROKE, this.strokeWidth);
        pathNode.setShape(strokeStyle);
        pathNode.getShape().setPhase(2);
        // Each node is inserted at the given index. At 0, each new child goes in front, so
        // children end up in reverse visit order.
        currentNode().insertChild(index, pathNode);
    }

    public final GraphicsState6 currentNode() {
        return this.nodeStack.peek();
    }

    @Override
    public final void exitGraphicsState(GraphicsState6 group) {
        GraphicsState6 finished = this.nodeStack.pop();
        int index = currentNode().indexOfChild(finished);
        // An empty group is removed from its parent. A non-empty group with a fill gets an
        // unfilled, stroked copy of that fill inserted at its own index, just before it.
        if (finished.childCount() == 0) {
            currentNode().removeAt(index);
        } else if (finished.getFill() != null) {
            appendNode((PathNode) finished.getFill().copy(), false, index);
        }
    }

    @Override
    public final void enterGraphicsState(GraphicsState6 group) {
        // The copy is cleared so that it holds only the children added during this traversal.
        GraphicsState6 groupCopy = (GraphicsState6) group.copy();
        groupCopy.clear();
        currentNode().insertChild(0, groupCopy);
        this.nodeStack.push(groupCopy);
    }

    @Override
    public final void enterPathNode(PathNode pathNode) {
        PathNode pathCopy = (PathNode) pathNode.copy();
        appendNode(pathCopy, pathCopy.getStyle() != null, 0);
    }
}

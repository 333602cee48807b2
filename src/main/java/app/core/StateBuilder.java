package app.core;

/**
 * Builds a flat state from a rendered tree: the transforms of the nested states (and of each path
 * node) are baked into copies of the path nodes, so every path lies in the coordinates of the root.
 * Point-mapping visitors that ignore transforms (the text warps) then see the same geometry that
 * {@link ContentRenderer} measures. Images keep their accumulated transform in a state of their
 * own. The source tree is left unchanged.
 */
public final class StateBuilder extends DocumentVisitor2 {
    public GraphicsState6 result = new GraphicsState6();
    public ReverseStack<AffineTransform> matrixStack = new ReverseStack<AffineTransform>();

    public StateBuilder() {
        matrixStack.push(new AffineTransform());
    }

    public static CloneableContent process(GraphicsState6 state) throws Exception {
        StateBuilder builder = new StateBuilder();
        state.visitChildren(builder);
        return builder.result;
    }

    /**
     * The top entry is copied before concatenating, so the parent's matrix stays intact.
     */
    public final void pushMatrix(AffineTransform transform) {
        AffineTransform copy = matrixStack.peek().copy();
        if (transform != null) {
            copy.concatenate(transform, 0);
        }
        matrixStack.push(copy);
    }

    @Override
    public final void enterGraphicsState(GraphicsState6 state) throws Exception {
        pushMatrix(state.getTransform());
    }

    @Override
    public final void exitGraphicsState(GraphicsState6 state) throws Exception {
        matrixStack.pop();
    }

    @Override
    public final void enterPathNode(PathNode node) throws Exception {
        pushMatrix(node.getTransform());
        PathNode copy = node.copyNode(true);
        copy.setMatrix(null);
        copy.applyMatrix(matrixStack.peek());
        // The clip path moves with the geometry it clips.
        if (copy.getFill() != null) {
            PathNode clip = copy.getFill().copyNode(true);
            clip.applyMatrix(matrixStack.peek());
            copy.setParent(clip);
        }
        result.addChild(copy);
        matrixStack.pop();
    }

    @Override
    public final void visitDataNode(DataNode node) throws Exception {
        GraphicsState6 holder = new GraphicsState6();
        holder.setTransform(matrixStack.peek().copy());
        holder.addChild(node);
        result.addChild(holder);
    }
}

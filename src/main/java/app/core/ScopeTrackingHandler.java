package app.core;

/**
 * Tracks the transformation matrix that applies in each nested scope of the content,
 * pushing a combined matrix when a scope with a non-identity transform begins and
 * popping it again when that scope ends.
 */
public final class ScopeTrackingHandler extends VisitorNode {
    public ReverseStack<AffineTransform> scopeStack;

    public ScopeTrackingHandler() {
        scopeStack = new ReverseStack<AffineTransform>();
        // The identity base scope keeps the stack non-empty while pushes and pops stay paired, so
        // currentScope always has a matrix.
        scopeStack.push(new AffineTransform());
    }

    /**
     * Returns the current scope combined with the given transform, or the current scope
     * itself when no transform is given. The stack is not changed.
     */
    public final AffineTransform createScope(AffineTransform transform) {
        if (transform == null) {
            // This is the stack's own matrix, not a copy, so changing it alters the current scope.
            return currentScope();
        }

        var scope = currentScope().copy();
        scope.copyFrom(transform);
        return scope;
    }

    /**
     * Pops the current scope unless the given transform is absent or the identity.
     */
    public final void popScope(AffineTransform transform) {
        // Uses the same skip rule as pushScope, so a pop happens only where a push did. The
        // transform must therefore be the same at begin and end, or the stack drifts.
        if (AffineTransform.isNullOrIdentity(transform)) {
            return;
        }

        scopeStack.pop();
    }

    /**
     * Ends the scope started by {@link #enterPathNode(PathNode)}.
     */
    @Override
    public final void exitPathNode(PathNode res) throws Exception {
        // The scope is popped before super runs, mirroring enterPathNode, so super sees the
        // enclosing scope at both begin and end.
        popScope(res.getTransform());

        super.exitPathNode(res);
    }

    /**
     * Pushes a new scope combining the current one with the given matrix,
     * unless the matrix is absent or the identity.
     */
    public final void pushScope(AffineTransform matrix) {
        if (AffineTransform.isNullOrIdentity(matrix)) {
            return;
        }

        var scope = currentScope().copy();

        scope.copyFrom(matrix);
        scopeStack.push(scope);
    }

    /**
     * Gets the transformation matrix of the innermost open scope.
     */
    public final AffineTransform currentScope() {
        return scopeStack.peek();
    }

    /**
     * Ends the scope started by {@link #enterGraphicsState(GraphicsState6)}.
     */
    @Override
    public final void exitGraphicsState(GraphicsState6 gs) throws Exception {
        // Pops before super runs, mirroring enterGraphicsState.
        popScope(gs.getTransform());

        super.exitGraphicsState(gs);
    }

    /**
     * Starts tracking a new scope.
     */
    @Override
    public final void enterPathNode(PathNode res) throws Exception {
        // super runs before the push, so it still sees the enclosing scope.
        super.enterPathNode(res);
        pushScope(res.getTransform());
    }

    /**
     * Starts tracking a new scope.
     */
    @Override
    public final void enterGraphicsState(GraphicsState6 gs) throws Exception {
        // super runs before the push, as in enterPathNode.
        super.enterGraphicsState(gs);
        pushScope(gs.getTransform());
    }
}

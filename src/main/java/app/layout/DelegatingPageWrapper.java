package app.layout;

/**
 * A parser that builds a leaf node, reports kind 4 and is never visible.
 */
public final class DelegatingPageWrapper extends AbstractParser {

    public DelegatingPageWrapper(DocumentLayout layout) {
        super(layout);
    }

    @Override
    public final ContainerNode4 buildNode(BreakElement context) throws Exception {
        return buildLeaf(context);
    }

    @Override
    public final Parent getFirstChild() {
        return getFirstPart();
    }

    @Override
    public final Parent getLastChild() {
        // Each comment is a story of its own (buildLeaf): the last part is the last story's trail
        // part.
        return getLastPart();
    }

    @Override
    public final int getKind() {
        return 4;
    }

    @Override
    public final boolean isVisible() {
        return false;
    }
}

package app.layout;

/**
 * Decides which nodes a NodeCollection lists. isReady tells the collection it may walk the nodes
 * in tree order rather than only the owner's direct children.
 */
public abstract class TextMatcher {
    public abstract boolean accepts(Node5 node) throws Exception;

    public abstract boolean isReady();
}

package app.layout;

/**
 * combine merges two nodes into one and may throw.
 */
public interface Combiner {

    // ============================================================
    // Public methods
    // ============================================================

    Node2 combine(Node2 n1, Node2 n2, boolean flag, PairVisitor2 visitor) throws Exception;
}

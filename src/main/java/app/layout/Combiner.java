/*
 * Contract for merging two Node5 nodes into one result under a boolean option, with a PairVisitor2
 * passed along; may throw.
 */
package app.layout;

public interface Combiner {

    // ============================================================
    // Public methods
    // ============================================================

    Node5 combine(Node5 n1, Node5 n2, boolean flag, PairVisitor2 visitor) throws Exception;
}

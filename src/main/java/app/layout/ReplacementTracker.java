package app.layout;

import java.util.HashMap;

/**
 * Records which node replaced which while a merge runs (visitPair receives the old node, then the
 * new one), so a node looked up by its original identity can be found again after replacement.
 */
public final class ReplacementTracker implements PairVisitor2 {
    public HashMap<Node5, Node5> replacements = new HashMap<Node5, Node5>();

    @Override
    public final void visitPair(Node5 oldNode, Node5 newNode) {
        if (oldNode != newNode) {
            replacements.put(oldNode, newNode);
        }
    }

    /**
     * Follows the chain of replacements to the latest node; a node never replaced is returned as
     * it is.
     */
    public final Node5 getReplacement(Node5 node) {
        Node5 current = node;
        // The step limit guards against a chain that leads back to an earlier node.
        for (int steps = 0; steps <= replacements.size(); steps++) {
            Node5 next = replacements.get(current);
            if (next == null) {
                return current;
            }
            current = next;
        }
        return current;
    }
}

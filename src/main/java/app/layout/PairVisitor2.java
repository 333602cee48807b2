package app.layout;

/**
 * Receives two nodes together in one call.
 */
public interface PairVisitor2 {
   void visitPair(Node2 first, Node2 second);
}

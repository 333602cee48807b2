/*
 * Extends PairVisitor2 with a callback that receives two node ranges together.
 */
package app.layout;

public interface PairVisitor extends PairVisitor2 {

  void visitPair(NodeRange3 first, NodeRange3 second) throws Exception;
}

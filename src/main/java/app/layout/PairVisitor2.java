/*
 * Callback that receives two Node5 values together per call.
 */
package app.layout;

public interface PairVisitor2 {
   void visitPair(Node5 first, Node5 second);
}

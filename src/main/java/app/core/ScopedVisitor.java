/*
 * Visits the composite inside a scope pushed, and afterwards popped, on the visitor.
 */
package app.core;

public final class ScopedVisitor
  extends CompositeNode
{
  public final void visit(NodeVisitor paramNodeVisitor)
  {
    paramNodeVisitor.pushScope();
    super.visit(paramNodeVisitor);
    paramNodeVisitor.popScope();
  }
}

/*
 * Wraps the visit of its children in enterScope and exitScope calls.
 */
package app.core;

public final class ScopedWriter extends CompositeNode {
  @Override
  public final void visit(NodeVisitor visitor) {
    visitor.enterScope();
    super.visit(visitor);
    visitor.exitScope();
  }
}

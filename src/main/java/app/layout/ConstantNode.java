/*
 * Defines a leaf node of type 35 that accepts no children; accept reports continue without calling
 * the visitor, and visitEnter and visitDecision both return 1.
 */
package app.layout;

public final class ConstantNode extends ParentNode {
  @Override
  public final boolean accept(DocumentVisitor visitor) {
    return true;
  }

  @Override
  public final int getNodeType() {
    return 35;
  }

  @Override
  public final int visitEnter(DocumentVisitor visitor) {
    return 1;
  }

  @Override
  public final int visitDecision(DocumentVisitor visitor) {
    return 1;
  }

  @Override
  public final boolean canContain(Node5 node) {
    return false;
  }
}

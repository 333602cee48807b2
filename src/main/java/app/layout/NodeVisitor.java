/*
 * Abstract visitor with one callback for named text nodes and one for named elements; isLeaf is
 * left to subclasses.
 */
package app.layout;

public abstract class NodeVisitor
{
  public abstract boolean isLeaf();

  public abstract void visitText(NamedNode p0)
    throws Exception;

  public abstract void visitElement(NamedElement p0)
    throws Exception;
}

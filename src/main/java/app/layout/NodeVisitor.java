package app.layout;

/**
 * Subclasses supply the leaf test and a callback for each of the two node kinds.
 */
public abstract class NodeVisitor
{
  public abstract boolean isLeaf();

  public abstract void visitText(BookmarkEnd p0)
    throws Exception;

  public abstract void visitElement(BookmarkStart p0)
    throws Exception;
}

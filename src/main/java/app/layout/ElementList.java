/*
 * Node collection of document nodes under a parent, built with 2 and false, whose accessors cast
 * results to DocumentNode.
 */
package app.layout;

public class ElementList extends NodeCollection<DocumentNode> {

  public ElementList(ParentNode parent) {
    super(parent, 2, false);
  }

  @Override
  public DocumentNode getNodeAt(int index) {
    return (DocumentNode)super.getNodeAt(index);
  }

  @Override
  public DocumentNode[] toArray2() {
    return this.toList().toArray(new DocumentNode[0]);
  }

}

package app.layout;

// <summary>
// Removes a node when found during combination.
// </summary>
public final class NodePruner extends Object implements Combiner
{
  // <summary>
  // Removes a node.
  // </summary>
  // <param name="node">Node to examine.</param>
  // <param name="isSecondaryNode">Indicates if descendants should be examined.</param>
  // <returns>The node; or null if removed.</returns>
  public static Node5 prune(Node5 node, boolean isSecondaryNode)
  {
    switch(node.getNodeType())
    {
      // Nodes of these types are always dropped, together with their children.
      case 11: case 12: case 19:
      case 20: case 31: case 32:
        return null;
      default:
      {
        // A line break is dropped unless the outermost line-break node above it, or the node
        // itself, is of kind zero.
        if(NodeUtils2.isLineBreakType(node))
        {
          Node5 topContainer = node;
          // Climb while the parent is also a line break, so nested breaks are judged by the top
          // one.
          while(topContainer.getParent() != null && NodeUtils2.isLineBreakType(topContainer.getParent())){
            topContainer = topContainer.getParent();}
          if(!((DrawingElement)topContainer).isKindZero())
          {
            return null;
          }
        }
      }break;
    }
    // Descendants are examined only when isSecondaryNode is true; the recursion passes true, so
    // the whole subtree is covered.
    if(isSecondaryNode && node.isComposite())
    {
      for(Node5 child = ((ParentNode)node).getFirstChild(), nextNode; child != null; child = nextNode)
      {
        // The next sibling is read before the child may be detached from its parent.
        nextNode = child.getNextSiblingNode();
        if(prune(child, true) == null)
        {
          child.removeFromParent();
        }
      }
    }
    return node;
  }

  // <summary>
  // Combines two nodes, removing the source node if needed.
  // </summary>
  // <param name="existingNode">Existing tree node.</param>
  // <param name="sourceNode">Node to combine.</param>
  // <param name="isSecondaryNode">Indicates if children should be examined.</param>
  // <param name="pairs">Pair visitor for pair reporting.</param>
  // <returns>The source node, or null if removed.</returns>
  @Override
  public final Node5 combine(Node5 existingNode, Node5 sourceNode, boolean isSecondaryNode, PairVisitor2 pairs){
  return prune(sourceNode, isSecondaryNode); }
}

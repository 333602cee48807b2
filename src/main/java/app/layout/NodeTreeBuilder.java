/*
 * Walks a tree and replaces each path node with the list of nodes a renderer splits it into.
 * Entering a graphics state pushes the current parent and its per-child list array onto two
 * stacks, then starts a fresh array sized to the new node's children. Each path node stores its
 * split list in that array at its own index. The splice happens in exitGraphicsState, so child
 * indexes stay valid while the children are being visited.
 */
package app.layout;

import app.core.DocumentVisitor2;
import app.core.GraphicsState6;
import app.core.PathNode;
import app.core.ReverseStack;
import app.core.Spacing;
import app.core.ValueNode;
import java.util.ArrayList;

public final class NodeTreeBuilder extends DocumentVisitor2 {
   public ReverseStack<GraphicsState6> nodeStack = new ReverseStack<>();
   public ReverseStack<Object[]> listStack = new ReverseStack<>();
   public GraphicsState6 currentNode;
   public Object[] childLists;

   @Override
   public final boolean visitValueNode(ValueNode n) { return false; }

   // Replaces each child with the nodes rendered from it.
   @Override
   public final void exitGraphicsState(GraphicsState6 node) throws Exception {
      int offset = 0;

      // offset tracks how far later children have shifted. With children A, B, C where B yields
      // three nodes, B is removed at 1, the three go in at 1 to 3, offset becomes 2, and C is then
      // found at 4. An empty list removes the child and lowers offset by 1, and a null slot leaves
      // the child in place.
      for (int i = 0; i < this.childLists.length; ++i) {
         ArrayList<PathNode> list = (ArrayList)this.childLists[i];
         if (list != null) {
            node.removeAt(i + offset);
            int index = i + offset;

            for (PathNode child : list) {
               node.insertChild(index++, child);
            }

            offset += list.size() - 1;
         }
      }

      // The parent's state is restored only after splicing, because childLists holds this node's
      // array until here.
      this.currentNode = nodeStack.pop();
      this.childLists = listStack.pop();
      super.exitGraphicsState(node);
   }

   @Override
   public final void enterPathNode(PathNode child) throws Exception {
      Spacing spacing = child.getShape() == null ? new Spacing() : child.getShape().getAttributes();
      var renderer = RendererFactory.createRenderer(child, new SectionFlags(spacing, null));
      ArrayList<PathNode> nodes = renderer.splitElements();
      // A null result becomes an empty list, so the child is removed rather than kept.
      if (nodes == null) {
         nodes = new ArrayList<>();
      }

      // The path node must be a direct child of currentNode for this index to be valid.
      int index = this.currentNode.indexOfChild(child);
      this.childLists[index] = nodes;
      super.enterPathNode(child);
   }

   @Override
   public final void enterGraphicsState(GraphicsState6 path) throws Exception {
      this.nodeStack.push(this.currentNode);
      this.currentNode = path;
      this.listStack.push(this.childLists);
      this.childLists = new Object[path.childCount()];
      super.enterGraphicsState(path);
   }
}

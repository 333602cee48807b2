/*
 * Returns the secondary edges for a node. Type 2 looks up a root record by the node's parent
 * style, and types 3 and 5 look up a link record by its own style.
 */
package app.layout;

import java.util.ArrayList;

public final class ConnectedEdges extends ChainWalker {
   public ConnectedEdges(PointModel model, boolean flag) {
      super(model, flag);
   }

   @Override
   public final ArrayList<StyledNode> computeSegments(StyledNode node) {
      ArrayList<StyledNode> edges = new ArrayList<>();
      ItemRecord record = null;
      switch (node.getType()) {
         case 2:
            record = this.getContext().findRootByKey(node.getParentStyle());
            break;
         case 3:
         case 5:
            record = this.getContext().findLinkByKey(node.getStyle());
      }

      // Any other type, or a failed lookup, leaves the list empty.
      if (record != null) {
         this.addSecondary(edges, record);
      }
      return edges;
   }
}

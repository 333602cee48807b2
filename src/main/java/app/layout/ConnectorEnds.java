/*
 * Holds the optional start and end nodes of a connector, with flags and an owning comment.
 */
package app.layout;

public final class ConnectorEnds {
   public SizedBox startNode;
   public TextSpacing endNode;
   public int flags;
   public Comment parent;

   public final boolean hasEndNode() {
      return this.endNode != null;
   }

   public final boolean hasStartNode() {
      return this.startNode != null;
   }

   /**
    * Detaches each end that is still attached to a parent, then clears the field. A second call
    * finds both fields null and does nothing.
    */
   public final void releaseNodes() {
      if(this.startNode != null) {
         if(this.startNode.getParent() != null) {
            Node5 node = this.startNode;
            node.removeFromParent();
         }

         this.startNode = null;
      }

      if(this.endNode != null) {
         if(this.endNode.getParent() != null) {
            this.endNode.removeFromParent();
         }

         this.endNode = null;
      }

   }
}

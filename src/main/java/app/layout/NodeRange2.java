/*
 * Mutable record of a node range: start and end vertex buffers, closed, visible and finished
 * flags, and a long position that starts at 0. The setters and getters store and return values
 * exactly as given.
 */
package app.layout;

import app.core.Vertex3Buffer;

public final class NodeRange2 {
   public Vertex3Buffer startNode;
   public Vertex3Buffer endNode;
   public boolean closed;
   public boolean visible;
   public boolean finished;
   public long position = 0L;

   public final void setVisible(boolean visible) {
      this.visible = visible;
   }

   public final void setClosed(boolean closed) {
      this.closed = closed;
   }

   public final void setEndNode(Vertex3Buffer endNode) {
      this.endNode = endNode;
   }

   public final void setStartNode(Vertex3Buffer startNode) {
      this.startNode = startNode;
   }

   public final void setPosition(long position) {
      this.position = position;
   }

   /**
    * One-way here: no method of this class sets finished back to false.
    */
   public final void finish() {
      this.finished = true;
   }

    public final boolean isFinished() {
        return this.finished;
    }

   public final long getPosition() {
      return this.position;
   }

   public final Vertex3Buffer getEndNode() {
      return this.endNode;
   }

   public final Vertex3Buffer getStartNode() {
      return this.startNode;
   }
}

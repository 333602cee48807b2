/*
 * Copies one group shape's size onto another. findGroup returns the first node of type 18 in an
 * iterable, and visit applies the width and height of the source collection's match to the visited
 * range's match.
 */
package app.layout;

import java.util.Iterator;

public final class ConnectorBinder implements ElementVisitor {

   public Iterable<Node5> source;

   public ConnectorBinder(Iterable<Node5> source) {
      this.source = source;
   }

   /**
    * Scans in iteration order and returns null for an empty iterable or one with no type-18 node;
    * the cast assumes such a node is a DrawingShape.
    */
   public static DrawingShape findGroup(Iterable<Node5> nodes) {
      Iterator<Node5> iterator = nodes.iterator();

      Node5 node;
      do {
         if (!iterator.hasNext()) {
            return null;
         }

         node = iterator.next();
      } while (node.getNodeType() != 18);

      return (DrawingShape)node;
   }

   // Copies the size of the source's first group shape onto the visited range's first group shape.
   @Override
   public final void visit(NodeRange3 range) {
      DrawingElement sourceShape = findGroup(this.source);
      DrawingElement targetShape = findGroup(range);
      if (sourceShape != null && targetShape != null) {
         targetShape.setWidthNoRefresh(sourceShape.getWidth());
         targetShape.setHeightNoRefresh(sourceShape.getHeight());
      }

   }
}

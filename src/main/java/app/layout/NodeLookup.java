/*
 * Resolves where a counter node should anchor by finding a nearby Worksheet (node type 28) and
 * then taking the innermost first or last child inside it. findPseudoTarget handles count 0 by
 * looking at the previous sibling, the ancestors and then a forward cursor, and count 1 by looking
 * at the next sibling, the parent and then a forward scan. Both cases hand the Worksheet they find
 * to buildMatch, which calls findSibling and sets the boolean flag of the returned NodeContext.
 * Any other count, or any node that is not a Counter, yields a context on the node itself with
 * false.
 */
package app.layout;

import app.core.ComponentLocator;

public final class NodeLookup {
   // Descends through nested composite children and returns the innermost first or last child.
   public static Node5 findSibling(ParentNode parent, boolean first) {
      // result tracks the deepest parent reached so far and is returned when that parent has
      // neither elements nor a last child.
      Node5 result = parent;

      while(true) {
         Node5 child;
         if (first) {
            child = parent.getFirstElement();
         } else {
            child = parent.getLastElement();
         }

         if (child == null) {
            // When there is no element but there is a child, the direct first or last child is
            // returned instead.
            if (parent.hasLastChild()) {
               if (first) {
                  return parent.getFirstChild();
               }

               result = parent.getLastChild();
            }

            return result;
         }

         // Descent stops at a non-composite child or at one with node level 6, and the current
         // parent's child on the requested side is returned.
         if (!child.isComposite() || child.getNodeLevel() == 6) {
            break;
         }

         parent = (ParentNode)child;
         result = parent;
      }

      if (first) {
         return parent.getFirstChild();
      }

      return parent.getLastChild();
   }

   public static NodeContext findPseudoTarget(Node5 node, boolean leading) {
      if (node instanceof Counter) {
         int count = ((Counter)node).getCount();
         switch(count) {
            case 0:
               boolean useFirst = true;
               // For count 0 the previous sibling is tried first, then an ancestor of type 28;
               // only an ancestor match sets useFirst to false, which makes buildMatch descend to
               // the last child.
               Worksheet tag = ComponentLocator.findComponent(node.getPreviousSignificantSibling(), Worksheet.class);
               if (tag == null) {
                  tag = (Worksheet)node.getAncestorByType(28);
                  useFirst = tag == null;
               }

               search: {
                  if (tag == null) {
                     NodeCursor3 cursor = new NodeCursor3(node);

                     do {
                        // Otherwise the cursor advances, with its second argument true, until it
                        // meets a type-28 node; if the cursor runs out, tag stays null and null is
                        // returned.
                        if (!cursor.advance(node.getDocument2(), true, true, false, false, false)) {
                           break search;
                        }
                     } while(cursor.getNode().getNodeType() != 28);

                     tag = (Worksheet)cursor.getNode();
                  }
               }

               if (tag != null) {
                  return buildMatch(tag, leading, useFirst, node);
               }

               return null;
            case 1:
               // For count 1 the next sibling is tried first, then a type-28 parent; a parent
               // match sets fromParent, which makes buildMatch pick the first child.
               Worksheet owner = ComponentLocator.findComponent(node.getNextSignificantSibling(), Worksheet.class);
               boolean fromParent = false;
               if (owner == null && node.getParent() != null && node.getParent().getNodeType() == 28) {
                  owner = (Worksheet)node.getParent();
                  if (owner != null) {
                     fromParent = true;
                  }
               }

               Node5 marker = null;
               search: {
                  if (owner == null) {
                     NodeCursor3 cursor = new NodeCursor3(node);

                     // The forward scan stops at the first type-28 node; at a composite node with
                     // non-empty content, returning a context at its last child with the flag
                     // inverted, or at the node itself when it has no last child; or at a
                     // StructuredNode, which is kept as marker.
                     while(cursor.advance(node.getDocument2(), false, true, false, false, false)) {
                        Node5 current = cursor.getNode();
                        if (current.getNodeType() == 28) {
                           owner = (Worksheet)current;
                           break search;
                        }

                        if (current.isComposite() && !"".equals(((ParentNode)current).getContentString())) {
                           if (((ParentNode)current).getLastChild() != null) {
                              return new NodeContext(((ParentNode)current).getLastChild(), !leading);
                           }

                           return new NodeContext(current, leading);
                        }

                        if (current instanceof StructuredNode) {
                           marker = current;
                           break;
                        }
                     }

                     if (marker == null) {
                        return null;
                     }

                     boolean singleChar;
                     if (marker.getText().length() == 1) {
                        singleChar = true;
                     } else {
                        singleChar = false;
                     }

                     // The flag equals singleChar when leading and its negation otherwise; for
                     // example, a one-character marker gives true when leading and false when
                     // trailing.
                     boolean result = false;
                     if (leading) {
                        result = singleChar;
                     } else if (!singleChar) {
                        result = true;
                     }

                     return new NodeContext(marker, result);
                  }
               }

               if (owner != null) {
                  return buildMatch(owner, leading, fromParent, node);
               }

               return null;
            default:
               return new NodeContext(node, false);
         }
      } else {
         return new NodeContext(node, false);
      }
   }

   public static NodeContext buildMatch(Worksheet tag, boolean leading, boolean useFirst, Node5 origin) {
      Node5 target = findSibling(tag, useFirst);
      boolean moved;
      // Falls back to the original node when the found text run sits right beside it.
      if (NodeUtils2.isTextRunType(target) && target.getParent() == origin.getParent() && (!leading && target.getNextSignificantSibling() == origin.getNextSignificantSibling() || leading && target.getPreviousSignificantSibling() == origin.getPreviousSignificantSibling())) {
         target = origin;
      }

      differs: {
         // The flag is true when the target differs from origin and either, when leading, useFirst
         // is set or the target is composite, or, when trailing, useFirst is clear and the target
         // is not composite; every other case, including a target equal to origin, gives false.
         if (target != origin) {
            if (leading) {
               if (useFirst || target.isComposite()) {
                  break differs;
               }
            } else if (!useFirst && !target.isComposite()) {
               break differs;
            }
         }

         moved = false;
         return new NodeContext(target, moved, tag, origin);
      }

      moved = true;
      return new NodeContext(target, moved, tag, origin);
   }
}

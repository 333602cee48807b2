/*
 * Locates a LayoutNode7 for a part by falling back through several sources. With no node given,
 * findDefinition starts from the trailing edge head of the part's story ancestor, or from the
 * first span found among grid cells. It then prefers the node's previous part, then a next sibling
 * under the same definition, then the first child of a story reached through a span of an earlier
 * owner part. createFirstChild makes a new DefinitionResolver.
 */
package app.layout;

public final class DefinitionResolver extends ShapeStoryPart {
   /**
    * Returns null when no source applies; resetCache runs before any lookup.
    */
   public static LayoutNode7 findDefinition(LayoutNode7 node, DocumentPart part) throws Exception {
      part.resetCache();
      if (node == null) {
         DocumentPart ancestor = findStoryAncestor(part, 2);
         if (ancestor == null) {
            if (((GridSection)part.getLayout()).hasSpanTwo()) {
               // Cells are visited from the first cell along previousPart links, and the scan
               // stops at the part itself or at the first cell holding a span.
               for(DocumentPart cell = ((GridSection)part.getLayout()).getFirstCell(); cell != null; cell = (DocumentPart)cell.previousPart) {
                  ParagraphSpan span = BoxIterator.findNextBox(cell.findSection(), true, 2, null);
                  if (span != null) {
                     if (DocumentPart.reachesBoundary(span)) {
                        return span.getDefinition().getFirstNode();
                     }

                     return null;
                  }

                  if (cell == part) {
                     return null;
                  }
               }
            }

            return null;
         }

         node = (LayoutNode7)ancestor.getTrailingEdge().getHead();
      }

      Parent previous = node.previousPart;
      if (previous != null) {
         return (LayoutNode7)previous;
      }

      LayoutNode7 sibling = node.findNextSibling();
      if (sibling != null && sibling.getOwnerPart().getDefinition() == node.getOwnerPart().getDefinition()) {
         return sibling;
      }

      Parent box = findStoryPart(node);
      DocumentPart owner = (DocumentPart)box.findPartOfType(2);
      // Owners are walked back until the part before the given one; the first pass searches after
      // the story part, and later passes search from the owner's section.
      while (owner != null && owner != (DocumentPart)part.previousPart) {
         owner.getLayout();
         part.getLayout();
         if (box == null) {
            box = owner.findSection();
         }

         ParagraphSpan span = BoxIterator.findNextBox(box, true, 2, null);
         box = span;
         if (box == null) {
            owner = (DocumentPart)owner.previousPart;
            continue;
         }

         // A found span that doesn't reach the boundary ends the search with null.
         if (DocumentPart.reachesBoundary(box)) {
            LayoutNode4 storyNode = ((ShapeStoryPart)span.getDefinition()).getFirst();
            return (LayoutNode7)(storyNode.getNodeType() == 4 ? (ParagraphNode)((DocObject)storyNode).getFirst() : storyNode).getFirstChild();
         }
         break;
      }

      return null;
   }

   @Override
   public final StoryNode createFirstChild() {
      return new DefinitionResolver();
   }
}

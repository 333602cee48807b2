/*
 * Lays out one document part for a note area within a target length and links the part's leading
 * and trailing edges to neighbouring parts. layoutNote is the entry point. It stores the part and
 * the length in fields and creates a fresh cursor, two line lists and a compactor, which
 * tryRelayout, attachEndnote and placeEndnote then read, so layoutNote must set node before they
 * run. It first tries tryRelayout. Failing that, it locks the part, lays the trailing edge into
 * primaryList and tries to fit the result. Otherwise it places the leading edge by start row or
 * lays it into overflowList with the space left. It ends by detaching an empty part or resetting
 * its caches, and returns true only when a relayout or a fit succeeded.
 */
package app.layout;

import app.core.ComponentLocator;

public final class NoteLayout {
   /**
    * Part being laid out; the other methods dereference it without a null check.
    */
   public DocumentPart node;
   /**
    * Total length available; the overflow list gets only what remains after the wrap height and
    * the primary list's measure are taken off.
    */
   public int targetLength;
   /**
    * Its process call decides whether tryRelayout succeeds outright, and its isActive state
    * decides whether edges are placed.
    */
   public NodeCursor pendingBlocks;
   /**
    * Receives the trailing edge; its measure and buffer state steer endnote placement.
    */
   public LineLayout4 primaryList;
   /**
    * Receives the leading edge with the leftover length; set to null when no leading edge exists
    * after starting.
    */
   public LineLayout4 overflowList;
   /**
    * Fits pendingBlocks and primaryList into targetLength.
    */
   public Compactor pageBreak;

   /**
    * Returns false for a locked part. Otherwise it succeeds when pendingBlocks processes the part.
    * Failing that, it succeeds when the part's cell box sits in an active paragraph whose previous
    * sibling's first box shares its parent container and either starts a different container or
    * the part is not continued.
    */
   public final boolean tryRelayout() throws Exception {
      if (this.node.isLocked()) {
         return false;
      } else if (!this.pendingBlocks.process(this.node, this.targetLength, this.node.isContinued(), false)) {
         boolean ok = false;
         if (this.node.hasContainer() && !this.node.getStory().getOwner().isLayoutCompat()) {
            LayoutBox5 cellBox = ComponentLocator.locate(this.node.getHead(), LayoutBox5.class);
            if (cellBox != null && ((ParagraphNode)cellBox.getOwnerNode()).getParagraphProperties().isActive()) {
               // The row box is the first node of the paragraph that precedes the cell box's
               // owner.
               LayoutBox5 rowBox = ((ParagraphNode)((ParagraphNode)cellBox.getOwnerNode()).getPrevSibling()).getFirstNode();
               if (rowBox.getParentContainer() == cellBox.getParentContainer() && (rowBox.isNextDifferentContainer() || !this.node.isContinued())) {
                  DocumentPart current = this.node;

                  // hand the next paragraph to every preceding part of the same group
                  while(true) {
                     // Walks back through previousPart until the chain ends or reaches another
                     // parent link; for parts A, B and C (this node) under one link, C, then B,
                     // then A get the row box's owner.
                     if (current == null || current.getParentLink() != this.node.getParentLink()) {
                        rowBox.getParentContainer();
                        // nextPart is cleared only after the whole group has been re-owned.
                        rowBox.nextPart = null;
                        break;
                     }

                     current.setOwnerNode((ParagraphNode)rowBox.getOwnerNode());
                     current = (DocumentPart)current.previousPart;
                  }

                  ok = true;
               } else {
                  ok = false;
               }
            } else {
               ok = false;
            }
         }

         // Any failed condition leaves ok false, so the cursor's failure stands.
         if (!ok) {
            return false;
         }
      }

      return true;
   }

   /**
    * Chains the leading edge after the previous part's leading edge, or to null when there is no
    * previous part; the leading edge must already exist.
    */
   public final void attachEndnote() throws Exception {
      DocumentPart previousNode = (DocumentPart)this.node.previousPart;
      ParagraphBoundary previousNoteBox = null;
      if (previousNode != null) {
         previousNoteBox = previousNode.getLeadingEdge();
      }

      this.node.getLeadingEdge().setPrevious(previousNoteBox);
   }

   /**
    * Picks what the leading edge follows from the start row of the grid section's shading. With 0,
    * it follows the previous row's last cell when no-wrap is set and that row exists, otherwise
    * the previous part. With 3, it follows the head of the story body's last block. With 1, 2 or
    * any other value, it throws.
    */
   public final void placeEndnote() throws Exception {
      // Without a leading edge there is nothing to link, so even an unexpected start row returns
      // quietly.
      if (this.node.getLeadingEdge() == null) {
         return;
      }

      CellStyle2 gridProperties = (CellStyle2)((GridSection)this.node.getLayout()).getShading();
      switch(gridProperties.getStartRow()) {
         case 0:
            if (gridProperties.isNoWrap()) {
               GridSection previousRow = (GridSection)((GridSection)this.node.getLayout()).getPrevSibling();
               if (previousRow != null) {
                  this.node.getLeadingEdge().setPrevious(previousRow.getLastCell().getLeadingEdge());
                  return;
               }

               this.attachEndnote();
               return;
            }

            this.attachEndnote();
            return;
         case 1:
         case 2:
         default:
            throw new IllegalStateException("Unexpected endnote location.");
         case 3:
            // Case 3 falls out of the switch, which ends the method.
            DocumentPart documentNode = (DocumentPart)this.node.getStory().getBody().getLastBlock().getHead();
            this.node.getLeadingEdge().setPrevious(documentNode.getLeadingEdge());
      }
   }

   public final boolean layoutNote(DocumentPart node, int targetLength) throws Exception {
      this.node = node;
      if (node != null) {
         node.hasContainer();
      }

      this.targetLength = targetLength;
      // Every working object is new on each call, so nothing measured earlier carries over.
      this.pendingBlocks = new NodeCursor();
      this.primaryList = new LineLayout4();
      this.overflowList = new LineLayout4();
      this.pageBreak = new Compactor();
      // The locked path runs only outside a mutation and when the part has a leading edge or its
      // section has span two or three; other parts go to the plain relayout branch below.
      if (this.node.getContext().getMutationState() == null && (this.node.getLeadingEdge() != null || ((GridSection)this.node.getLayout()).hasSpanTwo() || ((GridSection)this.node.getLayout()).hasSpanThree())) {
         if (this.tryRelayout()) {
            node.hasContainer();
            return true;
         }

         // A part with no container fails before any state is changed.
         if (!this.node.hasContainer()) {
            node.hasContainer();
            return false;
         }

         // Locking makes tryRelayout refuse this part; every later path on this branch unlocks it
         // before leaving.
         this.node.setDirty(true);
         this.node.setLocked(true);
         boolean hasContent = false;
         if (((GridSection)this.node.getLayout()).hasSpanTwo()) {
            // With no definition found, the trailing edge is only chained to an earlier one. With
            // one, it is built if missing and laid into primaryList, and only that sets
            // hasContent.
            if (DefinitionResolver.findDefinition((LayoutNode7)null, this.node) == null) {
               if (this.node != null && this.node.getTrailingEdge() != null && !this.node.getTrailingEdge().isEmpty()) {
                  DrawingNode previousListBox = null;
                  if (this.node.previousPart != null) {
                     previousListBox = ((DocumentPart)this.node.previousPart).getTrailingEdge();
                  }

                  // When the previous part has no trailing edge, a segment is built from the
                  // type-2 part of the tail's flag-2 ancestor, but only when that part's layout
                  // differs from this node's; otherwise the link stays null.
                  if (previousListBox == null) {
                     DefinitionResolver previousList = (DefinitionResolver)this.node.getTrailingEdge().getTail().getOwnerNode().findAncestorWithFlag(2);
                     if (((LayoutNode9)previousList.getLayout().findPartOfType(2)).getLayout() != this.node.getLayout()) {
                        DocumentPart lastPageNode = (DocumentPart)previousList.getLayout().findPartOfType(2);
                        previousListBox = ((PageLayoutBase)previousList.getParentNode()).buildSegment(lastPageNode, true);
                     }
                  }

                  this.node.getTrailingEdge().setPrevious(previousListBox);
               }
            } else {
               if (this.node.getTrailingEdge() == null) {
                  this.node.getStory().getTrailingEdges().buildSegment(this.node, true);
               }

               this.primaryList.start(this.node.getTrailingEdge(), this.targetLength, true, false);
               // buildSegment may leave the edge null, so hasContent records whether one now
               // exists.
               hasContent = this.node.getTrailingEdge() != null;
               if (hasContent) {
                  this.node.getTrailingEdge().invalidate();
               }
            }
         }

         boolean allowContinue = false;
         if (hasContent) {
            // An empty part never counts as fitting, even with content.
            if (this.node.isEmpty()) {
               allowContinue = false;
            } else {
               // On success the list's source is marked clean, and the lock is released before
               // true is returned.
               allowContinue = this.pageBreak.run(this.pendingBlocks, this.primaryList, this.targetLength);
               if (allowContinue && this.primaryList.getSource() != null) {
                  this.primaryList.getSource().setDirty(false);
               }
            }

            if (allowContinue) {
               this.node.setLocked(false);
               node.hasContainer();
               return true;
            }
         }

         // Edges are weighed only when no pending blocks are active and the primary list is absent
         // or has buffered lines; in the other cases placeEndnote runs at once.
         if (this.pendingBlocks == null || !this.pendingBlocks.isActive()) {
            if (this.primaryList == null || !this.primaryList.isBufferEmpty()) {
               this.node.getStory().getBody();
               this.node.getLayout();
               boolean continueLayout = false;
               // continueLayout can be set only when the start row is not 3 or the section is a
               // last child, and the part is empty or its head is a type-32 box with special
               // content outside a no-wrap section (unless that section is last).
               if ((((CellStyle2)((GridSection)this.node.getLayout()).getShading()).getStartRow() != 3 || ((GridSection)this.node.getLayout()).isLastChild())
                     && (this.node.isEmpty()
                        || this.node.getHead().getPartType() == 32 && ElementTypes.isSpecialType(((LayoutBox)this.node.getHead()).findContent(true, true).getType())
                           && (!((CellStyle2)((GridSection)this.node.getLayout()).getShading()).isNoWrap() || ((GridSection)this.node.getLayout()).isLastChild()))) {
                  if (this.node.getTrailingEdge() != null && !this.node.getTrailingEdge().isEmpty()) {
                     ShapeStoryPart sectionToShape = (ShapeStoryPart)this.node.getTrailingEdge().getHead().getOwnerNode().findAncestorWithFlag(2);
                     ShapeStoryPart firstShape = (ShapeStoryPart)sectionToShape.getPrevSibling();
                     // Sharing a border rule with the previous section places the endnote now; a
                     // different rule, no previous section or no trailing content lets layout
                     // continue into the overflow list.
                     if (firstShape != null && (GridSection)sectionToShape.getLayout().getBorderRule() == (GridSection)firstShape.getLayout().getBorderRule()) {
                        this.placeEndnote();
                     } else {
                        continueLayout = true;
                     }
                  } else {
                     continueLayout = true;
                  }
               } else {
                  this.placeEndnote();
               }

               // Overflow layout also needs NumberingResolver to resolve the part.
               if (continueLayout && NumberingResolver.resolveLayout((LayoutNode7)null, this.node) != null) {
                  this.node.resetCache();
                  // For example, with targetLength 1000, wrap height 600 and a primary list
                  // measuring 300, 100 is left for the leading edge. With a measure of 700
                  // instead, the result is -300, and the endnote is placed only for a last child.
                  int overflowLength = this.targetLength - this.node.getWrapHeight();
                  overflowLength -= this.primaryList == null ? 0 : this.primaryList.measure();
                  if (overflowLength <= 0) {
                     if (this.node.isLastChild()) {
                        this.placeEndnote();
                     }
                  } else {
                     if (this.overflowList == null) {
                        this.overflowList = new LineLayout4();
                     }

                     // Continuation is allowed only for a part with no children, no previous
                     // child, no content and no non-empty trailing edge.
                     boolean allowContinueOverflow = this.node.getFirstChild() == null && this.node.getPreviousChild(null) == null && this.node.isEmpty() && (this.node.getTrailingEdge() == null || this.node.getTrailingEdge().isEmpty());
                     if (this.node.getLeadingEdge() == null) {
                        this.node.getStory().getLeadingEdges().buildSegment(this.node, true);
                     }

                     this.overflowList.start(this.node.getLeadingEdge(), overflowLength, allowContinueOverflow, false);
                     if (this.node.getLeadingEdge() == null) {
                        this.overflowList = null;
                     }
                  }
               }
            } else {
               this.placeEndnote();
            }
         } else {
            this.placeEndnote();
         }

         this.node.setLocked(false);
      } else {
         // These parts get a single relayout attempt and, if they have a container, fall through
         // to the cleanup below.
         boolean hasContent = this.tryRelayout();
         if (hasContent) {
            node.hasContainer();
            return true;
         }

         if (!this.node.hasContainer()) {
            node.hasContainer();
            return false;
         }
      }

      // A part left with no content and no edges is detached unless it is flagged and not
      // continued, and is marked dirty only if still in a container. Any other part has its caches
      // reset and both edges' offsetX set to Integer.MIN_VALUE, then is marked dirty and unlocked.
      if (this.node.isEmpty() && this.node.getTrailingEdge() == null && this.node.getLeadingEdge() == null) {
         if (!node.isFlagged() || node.isContinued()) {
            this.node.removeFromContainers();
         }

         if (this.node.hasContainer()) {
            this.node.setDirty(true);
         }
      } else {
         this.node.hasContainer();
         this.node.resetCache();
         if (this.node.getTrailingEdge() != null) {
            this.node.getTrailingEdge().resetCache();
            this.node.getTrailingEdge().setOffsetX(Integer.MIN_VALUE);
         }

         if (this.node.getLeadingEdge() != null) {
            this.node.getLeadingEdge().resetCache();
            this.node.getLeadingEdge().setOffsetX(Integer.MIN_VALUE);
         }

         this.node.setDirty(true);
         this.node.setLocked(false);
      }

      // Every path that reaches the cleanup returns false, even when the part was kept.
      node.hasContainer();
      return false;
   }
}

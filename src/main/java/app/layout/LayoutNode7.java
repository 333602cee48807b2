package app.layout;

import app.core.ComponentLocator;
import java.util.Iterator;

public abstract class LayoutNode7 extends LayoutNode9 {
   /**
    * MIN_VALUE means no level of its own; getEffectiveLevel then falls back to the owner or the
    * parent container.
    */
   public int level = Integer.MIN_VALUE;
   public FloatBox owner;

   public final void setLevel(int level) {
      this.getParentContainer();
      this.level = level;
   }

   /**
    * Returns false if merging is not possible, if this part opens both previousStart and the
    * region's first box, or if the layout forbids merging. Otherwise returns true, except in the
    * case checked below.
    */
   public boolean isRedundant(LayoutNode9 previousStart) throws Exception {
      if (!this.isMergeable()) {
         return false;
      } else if (previousStart != null && this == previousStart.getTail() && this == ((DocumentPart)previousStart.findSection().getTail()).findFirstContent()) {
         return false;
      } else if (!this.getLayout().allowsMerging()) {
         return false;
      } else {
         // The float check applies only after the first pass, and only when previousStart is this
         // part's own container.
         if (this.findSection().isLocked() && previousStart != null && previousStart == this.getParentContainer()) {
            Region4 areaAdapter = this.findSection();
            if ((DocumentPart)areaAdapter.getTail() == (LayoutNode6)this.getParentContainer()) {
               LayoutNode7 previous = (LayoutNode7)((LayoutNode6)this.getParentContainer()).getFirstChild();
               // Keeps this part if any float on the region is not anchored. This applies only
               // when the container's first part has a special position and this part is that
               // float anchor's next part.
               if (FloaterHelper.isSpecialPosition(previous) && (this.getPartType() != 8 || FloaterHelper.isSpecialPosition(this)) && this == previous.getCurrentOwner().getAnchor().getNextPart()) {
                  ElementList4 children = areaAdapter.ensureBounds(false);
                  if (children != null) {
                     // a float on the region that is not anchored keeps this part
                     Iterator<FloatBox> iterator = children.iterator();

                     while(iterator.hasNext()) {
                        FloatBox flow = iterator.next();
                        if (!flow.isFloatAnchored()) {
                           return false;
                        }
                     }
                  }
               }
            }
         }

         return true;
      }
   }

   public final void setOwner(FloatBox owner) {
      this.owner = owner;
   }

   /**
    * The part after which a merged run is split again (joinPrevious sets it to the start part's
    * next sibling).
    */
   public DocumentPart splitPart;

   public final void setSplitPart(DocumentPart splitPart) {
      this.splitPart = splitPart;
   }

   /** True when the part belongs to a float (getCurrentOwner is set). */
   public final boolean isFloating() {
      return this.owner != null;
   }

   /**
    * True when the part's float is held by the given container: the float's owner (FloatBox
    * getOwner, the frame or section holding it) is that container.
    */
   public final boolean belongsTo(LayoutNode9 container) {
      return this.owner != null && this.owner.getOwner() == container;
   }

   /**
    * True when this part cannot be merged with previousStart (null: with any start); the
    * opposite of isRedundant, which tells whether the merge is possible.
    */
   public final boolean hasConflict(LayoutNode9 previousStart) throws Exception {
      return !this.isRedundant(previousStart);
   }

   /**
    * Flags set on the part while the cursor walks it (1: dropped at the owner's boundary).
    */
   public int flags;

   public final void setFlag(int flag) {
      this.flags |= flag;
   }

   /**
    * The note reference a part of a note story belongs to: the ParagraphSpan found on the story
    * part of the story node above the part's owner node (as Compactor finds it); its definition
    * is that story. Null when the part is in no such story.
    */
   public final ParagraphSpan getOwnerPart() {
      LayoutNode4 story = this.getOwnerNode().findAncestorWithFlag(2);
      if (!(story instanceof ShapeStoryPart)) {
         return null;
      }
      return ComponentLocator.find(((ShapeStoryPart) story).getStoryPart(), ParagraphSpan.class);
   }

   public final boolean matchesKind(StoryNode node) {
      return this.getLayout() instanceof PageLayoutBase && node instanceof ShapeStoryPart;
   }

   /**
    * Returns false without changing anything when the type-2 part is first in its parent.
    * Otherwise sets the split part and flags the run of parts sharing its parent link.
    */
   public final boolean joinPrevious() throws Exception {
      this.findSection();
      DocumentPart start = (DocumentPart)this.findPartOfType(2);
      if (start.isFirstInParent()) {
         return false;
      } else {
         this.setSplitPart(start.findNextSibling(false));

         DocumentPart next;
         // Follows previousPart links and stops at null or at a part with a different parent link.
         for(DocumentPart tmp = start; tmp != null && tmp.getParentLink() == start.getParentLink(); tmp = next) {
            tmp.setFlagged(true);
            next = (DocumentPart)tmp.previousPart;
         }

         return true;
      }
   }

   public abstract boolean isMergeable() throws Exception;

   public LayoutNode4 getStartRef() {
      return this.getOwnerNode().getNextSibling();
   }

   public LayoutNode4 getEndRef() {
      return this.getOwnerNode().getPrevSibling();
   }

   /**
    * Null or unhandled ref types give null. For type 4 the paragraph boundary nodes are used. For
    * types 8 and 32 the ref's own parts are used. isEnd picks the first part, otherwise the last
    * part.
    */
   public static LayoutNode7 resolveNodeRef(LayoutNode4 nodeRef, boolean isEnd) {
      Parent linkedPart = null;
      if (nodeRef == null) {
         return null;
      } else {
         switch(nodeRef.getNodeType()) {
         case 4:
            NodeList4 nodeList = (DocObject)nodeRef;
            linkedPart = isEnd ? ((ParagraphNode)nodeList.getLast()).getFirstChild() : ((ParagraphNode)nodeList.getFirst()).getLastChild();
            break;
         case 8:
         case 32:
            linkedPart = isEnd ? nodeRef.getFirstChild() : nodeRef.getLastChild();
            break;
         default:
            linkedPart = null;
         }

         return (LayoutNode7)linkedPart;
      }
   }

   /**
    * The nextPart link is used when set. Failing that, the start ref is resolved. If there is
    * none, the start ref of the container's nearest non-skipped next sibling is used, but only
    * when matchesKind holds.
    */
   public final LayoutNode7 findPreviousSibling() {
      Parent prevPart = this.nextPart;
      if (prevPart != null) {
         return (LayoutNode7)prevPart;
      } else {
         LayoutNode4 r = this.getStartRef();
         if (r == null) {
            StoryNode parent = (StoryNode)this.getOwnerNode().findAncestorWithFlag(2);
            if (this.matchesKind(parent)) {
               StoryNode prevRef;
               for(prevRef = (StoryNode)parent.getNextSibling(); prevRef != null && prevRef.isEmpty(); prevRef = (StoryNode)prevRef.getNextSibling()) {
                  ;
               }

               if (prevRef != null) {
                  r = prevRef.getFirst();
               }
            }
         }

         return resolveNodeRef(r, false);
      }
   }

   /**
    * Mirror of findPreviousSibling, using previousPart, the end ref and previous siblings.
    */
   public final LayoutNode7 findNextSibling() {
      Parent nextPart = this.previousPart;
      if (nextPart != null) {
         return (LayoutNode7)nextPart;
      } else {
         LayoutNode4 r = this.getEndRef();
         if (r == null) {
            StoryNode parent = (StoryNode)this.getOwnerNode().findAncestorWithFlag(2);
            if (this.matchesKind(parent)) {
               StoryNode nextRef;
               for(nextRef = (StoryNode)parent.getPrevSibling(); nextRef != null && nextRef.isEmpty(); nextRef = (StoryNode)nextRef.getPrevSibling()) {
                  ;
               }

               if (nextRef != null) {
                  r = nextRef.getLast();
               }
            }
         }

         return resolveNodeRef(r, true);
      }
   }

   /**
    * Fallback order: this part's own level, then the owner's level if set, then the parent
    * container's level.
    */
   public final int getEffectiveLevel() {
      if (this.level != Integer.MIN_VALUE) {
         return this.level;
      } else {
         return this.getCurrentOwner() != null && this.getCurrentOwner().getIndent() != Integer.MIN_VALUE ? this.getCurrentOwner().getIndent() : ((LayoutNode6)this.getParentContainer()).getLevel();
      }
   }

   public final int getFlowCount() throws Exception {
      // Zero when the part has no owner.
      return this.getCurrentOwner() != null ? this.getCurrentOwner().getStateHolder().getCount() : 0;
   }

   /**
    * The float this part belongs to, or null. (Parent's getOwner is the part's holder.)
    */
   public final FloatBox getCurrentOwner() {
      return this.owner;
   }

   /**
    * Parts with no container are stepped over. The first part that shares this part's container is
    * returned.
    */
   @Override
   public final Parent getPrevPart() {
      this.getOwnerNode();

      LayoutNode7 ni = this;

      while(true) {
         ni = ni.findPreviousSibling();
         if (ni == null) {
            return null;
         }

         if (ni.getParentContainer() != null) {
            if (ni.getParentContainer() == this.getParentContainer()) {
               ni.getParentContainer();
               this.getParentContainer();
               return ni;
            }

            // parts in containers of type 256 or 512 are skipped over
            if (ni.getParentContainer().getPartType() != 256 && ni.getParentContainer().getPartType() != 512) {
               return null;
            }
         }
      }
   }

   @Override
   public final Parent getNextPart() {
      this.getOwnerNode();

      LayoutNode7 ni = this;

      while(true) {
         ni = ni.findNextSibling();
         if (ni == null) {
            return null;
         }

         if (ni.getParentContainer() != null) {
            if (ni.getParentContainer() == this.getParentContainer()) {
               ni.getParentContainer();
               this.getParentContainer();
               return ni;
            }

            // parts in containers of type 256 or 512 are skipped over
            if (ni.getParentContainer().getPartType() != 256 && ni.getParentContainer().getPartType() != 512) {
               return null;
            }
         }
      }
   }
}

/*
 * Base for layout parts held by containers (LayoutNode9) and chained in layout nodes
 * (LayoutNode4). A part keeps two upward links: parent, which leads to its container, and
 * ownerNode. findPartOfType climbs the container link by a type bit mask to reach Region4 (1),
 * FlowBlock (16), LayoutBox (32) or ChildPart (2048). preferredWidth and preferredHeight serve as
 * the x and y offsets inside the container. computeTranslation sums them into a long, with x in
 * the low and y in the high 32 bits. Layout work goes through applyAction, either run at once or
 * queued as a NodeToken.
 */
package app.layout;

import app.core.CloneableContent;
import app.core.ComponentLocator;
import app.core.LongBits;
import app.core.LongPacker;

public abstract class Parent extends BaseNode implements Cloneable {
   /**
    * Holds either a PartHolder or a LayoutNode9, as stored by setParent; read it through
    * getParentContainer.
    */
   public Object parent;
   /**
    * Integer.MIN_VALUE marks an unset offset; computeTranslation checks for it when measureMissing
    * is set.
    */
   public int preferredWidth = Integer.MIN_VALUE;
   public int preferredHeight = Integer.MIN_VALUE;
   public Parent previousPart;
   public Parent nextPart;
   public LayoutNode4 ownerNode;
   /** Set once the part has been laid out; LayoutDispatcher skips such parts. */
   public boolean laidOut;

   public final boolean isLaidOut() {
      return this.laidOut;
   }

   public final void setLaidOut(boolean laidOut) {
      this.laidOut = laidOut;
   }

   /**
    * Parent implements Cloneable, so the checked exception is rethrown unchecked.
    */
   private Object cloneSelf() {
      try {
         return this.clone();
      } catch (CloneNotSupportedException e) {
         throw new IllegalStateException(e);
      }
   }

   @Override
   public final AbstractParser getStory() {
      return this.getOwnerNode() == null ? null : this.getOwnerNode().getStory();
   }

   public abstract int getPartType();

   /**
    * Clears the Aps of the part and, for a container, of each part reached from its tail through
    * getNextPart, depth first.
    */
   public static void detachRecursively(Parent part) {
      if(part != null) {
         part.setAps(null);
         if(part instanceof LayoutNode9) {
            for(Parent child = ((LayoutNode9)part).getTail(); child != null; child = child.getNextPart()) {
               detachRecursively(child);
            }

         }
      }
   }

   /**
    * Both throw unless overridden, but setAps accepts null, so copy and detachRecursively work on
    * any part.
    */
   public CloneableContent getAps() throws Exception {
      throw new IllegalStateException("Derived class must implement Aps property.");
   }

   public void setAps(CloneableContent aps) {
      if(aps != null) {
         throw new IllegalStateException("Derived class must implement Aps property.");
      }
   }

   final boolean hasContainer() {
      return this.getOwnerNode() != null;
   }

   abstract int measureOffset() throws Exception;

   public abstract void setOffsetX(int offset);

   public abstract void setOffsetY(int offset);

   final long getExtent() throws Exception {
      return LongPacker.packLongs(this.measureOffset(), this.measureSize());
   }

   abstract int measureSize() throws Exception;

   public int getPreferredWidth() {
      return this.preferredWidth;
   }

   public int getPreferredHeight() throws Exception {
      return this.preferredHeight;
   }

   /**
    * The container removes the part with detach true, then the owner node unlinks it; a missing
    * link skips its step.
    */
   void removeFromContainers() throws Exception {
      if(this.getParentContainer() != null) {
         this.getParentContainer().removeChild(this, true);
      }

      if(this.getOwnerNode() != null) {
         this.getOwnerNode().unlink(this);
      }

   }

   public final void setPreferredHeight(int height) {
      this.preferredHeight = height;
   }

   public final void setPreferredWidth(int width) {
      this.preferredWidth = width;
   }

   /**
    * Matches on any shared bit, checking this part first and then each container upward; returns
    * null when none matches.
    */
   public Parent findPartOfType(int type) {
      if((this.getPartType() & type) != 0) {
         return this;
      } else {
         return this.getParentContainer() != null?this.getParentContainer().findPartOfType(type):null;
      }
   }

   /**
    * The line box (part type 32) this part lies in, or the part itself when it is one; null outside
    * any line. LayoutBox first climbs out of detached boxes to the attached one.
    */
   public LayoutBox getOwner2() {
      return (LayoutBox)this.findPartOfType(32);
   }

   /**
    * The holder a container hands its children (see setParent). Only containers that keep one,
    * LayoutBox and DocumentPart, store it; a plain part has none. The layout node that owns a part
    * in its chain is a separate link, getOwnerNode.
    */
   public void setOwner(PartHolder owner) {
   }

   /**
    * Needs a current container. When it has type 2, both are treated as DocumentPart, and the part
    * stays attached if they share a parent link.
    */
   public final void moveTo(LayoutNode9 newParent) throws Exception {
      LayoutNode9 current = this.getParentContainer();
      if(this.getParentContainer() != newParent) {
         boolean detach = true;
         if(current.getPartType() == 2) {
            DocumentPart currentDocument = (DocumentPart)current;
            DocumentPart newDocument = (DocumentPart)newParent;
            detach = currentDocument.getParentLink() != newDocument.getParentLink();
         }

         current.removeChild(this, detach);
         newParent.appendChild(this);
      }

   }

   public final void attachTo(LayoutNode9 target) throws Exception {
      this.getParentContainer().moveChildrenTo(this, target);
   }

   public void onAttach(LayoutNode9 container) throws Exception {
      this.applyAction(1);
   }

   /**
    * Counterpart of onAttach, called by LayoutNode9.removeChild before the container drops the
    * part: the part is unlocked so that it is laid out again wherever it goes.
    */
   public void detachFrom(LayoutNode9 container) throws Exception {
      this.applyAction(1);
   }

   /**
    * Only containers (LayoutNode9) keep a lock; other parts, like Span2 which is always dirty,
    * are never locked.
    */
   public boolean isLocked() {
      return false;
   }

   public void setLocked(boolean locked) {
   }

   /**
    * FloaterHelper.setSubtreeHidden hides a container and everything under it; hidden parts are
    * passed over when floats are placed and when a region looks for hidden parts before a line.
    */
   public boolean hidden;

   public boolean isVisible() {
      return !this.hidden;
   }

   public void setHidden(boolean hidden) {
      this.hidden = hidden;
   }

   public abstract boolean applyAction(int action) throws Exception;

   public void onLayoutChanged() {
   }

   /**
    * Hook run before a part's state is read; a plain part has nothing to bring up to date. Span2
    * overrides it to update its container first.
    */
   void refresh() throws Exception {
   }

   /**
    * A container with a PartHolder is stored as that holder; getParentContainer then returns
    * holder.getPart().
    */
   public void setParent(LayoutNode9 container) {
      this.parent = container != null && container.getOwner() != null?container.getOwner():container;
   }

   public LayoutNode9 getParentContainer() {
      PartHolder holder = ComponentLocator.castOrNull(this.parent, PartHolder.class);
      return holder != null?holder.getPart():(LayoutNode9)this.parent;
   }

   public PartHolder getOwner() {
      return null;
   }

   /**
    * The layout node that owns this part in its chain; LayoutNode4.linkBetween sets it and
    * LayoutNode4.unlink clears it.
    */
   public LayoutNode4 getOwnerNode() {
      return this.ownerNode;
   }

   public void setOwnerNode(LayoutNode4 node) {
      this.ownerNode = node;
   }

   public Parent getPrevPart() {
      return null;
   }

   public Parent getNextPart() {
      return null;
   }

   public final boolean isNextDifferentContainer() {
      this.getOwnerNode();
      if(this.nextPart != null) {
         this.nextPart.getOwnerNode();
      }

      return this.nextPart == null || this.nextPart.getOwnerNode() != this.getOwnerNode();
   }

   public final boolean isPrevDifferentContainer() {
      this.getOwnerNode();
      if(this.previousPart != null) {
         this.previousPart.getOwnerNode();
      }

      return this.previousPart == null || this.previousPart.getOwnerNode() != this.getOwnerNode();
   }

   public final Region4 findSection() {
      return (Region4)this.findPartOfType(1);
   }

   /**
    * Needs an owner node. If the story's flag value reports allEntriesTwo, action 3 is posted as a
    * NodeToken and handleToken applies it later; otherwise it runs now.
    */
   public final void updateLayout() throws Exception {
      this.getStory();
      if(this.hasContainer()) {
         if(this.getStory() != null && this.getStory().getFlagValue().allEntriesTwo()) {
            this.sendAsync(this, new NodeToken(this, 3, -1));
         } else {
            this.applyAction(3);
         }

      }
   }

   public final FlowBlock findFrame() {
      return (FlowBlock)this.findPartOfType(16);
   }

   public final boolean isFirstChild() {
      return this == this.getParentContainer().getHead();
   }

   public final boolean isLastChild() {
      return this == this.getParentContainer().getTail();
   }

   public long getOffsetToPage() throws Exception {
      return computeTranslation(this, 1, false, false);
   }

   /**
    * Adds the offsets of start and each container above it, up to a part matching targetType,
    * whose own offset is left out. A part at (5,10) in a container at (20,30) inside a Region4
    * gives (25,40) for type 1. Reaching the top without a match throws.
    */
   public static long computeTranslation(Parent start, int targetType, boolean includeLevels, boolean measureMissing) throws Exception {
      int x = 0;
      int y = 0;

      Parent part;
      for(part = start; part != null && (part.getPartType() & targetType) == 0; part = part.getParentContainer()) {
         if(measureMissing && (part.getPreferredWidth() == Integer.MIN_VALUE || part.getPreferredHeight() == Integer.MIN_VALUE)) {
            // An unset offset first has the enclosing ChildPart translated to type 1, with
            // measureMissing off.
            ChildPart childPart = ComponentLocator.castOrNull(part.findPartOfType(2048), ChildPart.class);
            if(childPart != null) {
               computeTranslation(childPart, 1, includeLevels, false);
            }
         }

         FloatBox floatBox = null;
         if(part instanceof LayoutNode7) {
            floatBox = ((LayoutNode7)part).getCurrentOwner();
         }

         // A cached float rectangle adds its position; if the float is not block-level, the
         // container's own offsets are subtracted.
         if(floatBox != null && floatBox.hasCachedRect()) {
            long position = floatBox.getCachedRect().getArea();
            x += (int)position;
            y += (int)(position >> 32);
            if(!floatBox.isBlockLevel()) {
               long parentOffset = part.getParentContainer().getPreferredSize();
               x -= (int)parentOffset;
               y -= (int)(parentOffset >> 32);
            }
         }

         if(includeLevels) {
            LayoutNode7 node = ComponentLocator.castOrNull(part, LayoutNode7.class);
            if(node != null && node.getEffectiveLevel() != 0) {
               y += node.getEffectiveLevel();
            }
         }

         // A detached child part continues from the page offset of its anchor.
         if(part.getParentContainer() == null && part.getPartType() == 2048 && targetType == 1) {
            LayoutNode5 anchor;
            // Anchors whose story has kind 5 are replaced by that SeriesNodeView's node until
            // another kind is reached.
            for(anchor = ((ChildPart)part).getParent(); anchor.getStory().getKind() == 5; anchor = ((SeriesNodeView)anchor.getStory()).getNode()) {
               ;
            }

            long anchorOffset = anchor.getOffsetToPage();
            x += (int)anchorOffset;
            y += (int)(anchorOffset >> 32);
            break;
         }

         if(part.getPreferredWidth() != Integer.MIN_VALUE && part.getPreferredHeight() != Integer.MIN_VALUE) {
            x += part.getPreferredWidth();
            y += part.getPreferredHeight();
         } else {
            x += part.getPreferredWidth();
            y += part.getPreferredHeight();
         }
      }

      if(part == null) {
         throw new IllegalStateException("Cannot translate from \'" + start.getPartType() + "\' in \'" + start.getStory().getKind() + "\' to \'" + targetType + "\'.");
      } else {
         return LongBits.pack(x + 0, y + 0);
      }
   }

   public boolean isFirstInFlow() {
      // True only if this part heads its container and each container above does too.
      return this == this.getParentContainer().getHead() && this.getParentContainer().isFirstInFlow();
   }

   public final long getPreferredSize() throws Exception {
      return LongBits.pack(this.getPreferredWidth(), this.getPreferredHeight());
   }

   @Override
   public void handleToken(NodeToken token) throws Exception {
      if(this.getOwnerNode() != null) {
         this.applyAction(3);
      }

   }

   /**
    * The copy must be a LayoutNode9; it goes into the owner node's chain through insertNode,
    * together with this part and its previous part.
    */
   public LayoutNode9 splitAt() throws Exception {
      LayoutNode9 split = (LayoutNode9)this.copy();
      this.getOwnerNode().insertNode(this, this.previousPart, split, true);
      return split;
   }

   public int getWrapHeight() throws Exception {
      throw new IllegalStateException("WrapHeight is not available for parts of " + this.getClass().getName() + " type.");
   }

   public int getMeasuredSize() throws Exception {
      return this.measureSize();
   }

   /**
    * Object.clone copies shallowly; every link is then cleared, so the copy starts unattached but
    * keeps offsets and flags such as hidden and laidOut.
    */
   public Parent copy() {
      Parent clone = (Parent)this.cloneSelf();
      clone.setOwner(null);
      clone.setParent(null);
      clone.setOwnerNode(null);
      clone.previousPart = null;
      clone.nextPart = null;
      clone.setAps(null);
      return clone;
   }

   /**
    * y offset plus measureSize; getEndPosition pairs the x offset with measureOffset.
    */
   public final int getEndOffset() throws Exception {
      return this.getPreferredHeight() + this.measureSize();
   }

   public final int getEndPosition() throws Exception {
      return this.getPreferredWidth() + this.measureOffset();
   }
}

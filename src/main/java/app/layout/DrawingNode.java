/*
 * Abstract layout node paired with up to two VmlDelegatingShape boxes taken from stories in the
 * owner's change log. The primary box is chosen through usesAlternate, and the secondary box comes
 * from getPrimaryId. Both are created lazily, given this node's measureOffset, and re-parented
 * whenever the node is. measureSize stores content extent plus both boxes' sizes. appendChild
 * keeps head and tail ordered with isBefore. removeFromContainers lays out the parent line before
 * detaching.
 */
package app.layout;

import app.core.ComponentLocator;

public abstract class DrawingNode extends LayoutNode6 {

    /**
     * Set lazily by getPrimary and kept until the node is discarded.
     */
    public VmlDelegatingShape ownInfo;
    /**
     * Set lazily by getSecondary. It falls back to a new LayoutBox when no story exists, so it is
     * non-null after the first call.
     */
    public Parent chainInfo;
    /**
     * Integer.MIN_VALUE marks "not computed"; getMeasuredSize fills it and resetCache clears it.
     */
    public int cachedOffset = Integer.MIN_VALUE;

    public abstract int getPrimaryId();

    public abstract int getAltId();

    public abstract int getDefaultId();

    public abstract boolean usesAlternate() throws Exception;

    /**
     * Compares two parts in three cases. Parts with the same owner are ordered by position in the
     * owner's child list, and a == b gives true. Parts in the same flag-2 story are compared
     * through their flag-40 ancestors. Parts in different stories are ordered by the order of the
     * stories.
     */
    public static boolean isBefore(Parent a, Parent b)
    {
        if (a.getOwnerNode() == b.getOwnerNode())
        {
            for (Parent n = a.getOwnerNode().getFirstChild(); n != null; n = n.nextPart)
            {
                if (n == a)
                {
                    return true;
                }
                if (n == b)
                {
                    return false;
                }
            }
            // Reached only when neither part appears among its own owner's children.
            throw new IllegalStateException();
        }
        LayoutNode4 parent = (ShapeStoryPart) a.getOwnerNode()
                .findAncestorWithFlag(2);
        ShapeStoryPart bparent = (ShapeStoryPart) b.getOwnerNode()
                .findAncestorWithFlag(2);
        if (parent == bparent)
        {
            LayoutNode4 x = a.getOwnerNode().findAncestorWithFlag(40);
            LayoutNode4 y = b.getOwnerNode().findAncestorWithFlag(40);
            // When the two ancestors' node types differ, x is lifted to its parent if it is type
            // 8; otherwise y is lifted, so both are compared at one level.
            if (x.getNodeType() != y.getNodeType())
            {
                if (x.getNodeType() == 8)
                {
                    x = x.getParentNode();
                }
                else
                {
                    y = y.getParentNode();
                }
            }
            // True when x is y itself or one of y's previous siblings.
            for (; y != null; y = y.getPrevSibling())
            {
                if (x == y)
                {
                    return true;
                }
            }
            return false;
        }
        // Different stories: true when a's story precedes b's story.
        LayoutNode4 z = bparent.getPrevSibling();
        while (true)
        {
            LayoutNode4 prev = (ShapeStoryPart) z;
            if (prev == null)
            {
                return false;
            }
            if (prev == parent)
            {
                return true;
            }
            z = prev.getPrevSibling();
        }
    }

    public final VmlDelegatingShape getSecondary() throws Exception
    {
        if (this.chainInfo == null)
        {
            // Looks up the story for getPrimaryId in the change log of the story owner.
            LineNode line = this.getStory().getOwner().getChangeLog().getStory(this.getPrimaryId());
            if (line != null)
            {
                this.chainInfo = (VmlDelegatingShape) line.getFirstChild();
                // The box takes this node's offset so it lines up with the node.
                this.chainInfo.setOffsetY(this.measureOffset());
            } else
            {
                this.chainInfo = new LayoutBox();
            }
            // The parent is set even on the fallback LayoutBox so it follows the node's container.
            this.chainInfo.setParent(this.getParentContainer());
        }
        return ComponentLocator.find(this.chainInfo, VmlDelegatingShape.class);
    }

    public final VmlDelegatingShape getPrimary() throws Exception
    {
        if (this.ownInfo == null)
        {
            // Unlike getSecondary there is no fallback here: the story for the chosen id must
            // exist and have a first child.
            int id = this.usesAlternate() ? this.getAltId() : this.getDefaultId();
            LineNode line = this.getStory().getOwner().getChangeLog().getStory(id);
            this.ownInfo = (VmlDelegatingShape) line.getFirstChild();
            this.ownInfo.setOffsetY(this.measureOffset());
            this.ownInfo.setParent(this.getParentContainer());
        }
        return this.ownInfo;
    }

    public final int totalExtent() throws Exception
    {
        // The secondary box is created on the first getSecondary call, so the second call here
        // returns the cached one.
        int result = this.getPrimary().measureSize();
        if (this.getSecondary() != null)
        {
            result += this.getSecondary().measureSize();
        }
        return result;
    }

    public final void resetCache()
    {
        this.cachedOffset = Integer.MIN_VALUE;
    }

    @Override
    public final int getMeasuredSize() throws Exception {
        // Computed once from getContentExtent and reused until resetCache.
        if(cachedOffset == Integer.MIN_VALUE)
        {
            cachedOffset = getContentExtent();
        }
        return cachedOffset;
    }

    @Override
    public final int measureSize() throws Exception
    {
        // The base class returns Integer.MIN_VALUE until a size is stored. The size is then
        // computed, stored with setOffsetX, and read back. For example, content 100 + primary 40 +
        // secondary 20 stores 160.
        int current = super.measureSize();
        if (current != Integer.MIN_VALUE)
        {
            return current;
        }
        current = this.getContentExtent() + this.totalExtent();
        super.setOffsetX(current);
        return super.measureSize();
    }

    @Override
    public final void setParent(LayoutNode9 parent)
    {
        super.setParent(parent);
        if (this.ownInfo != null) {
            this.ownInfo.setParent(parent);
        }

        if (this.chainInfo != null) {
            this.chainInfo.setParent(parent);
        }
    }

    @Override
    public final void appendChild(Parent child) throws Exception
    {
        child.getOwnerNode();
        // The child is notified with action 1 and this node with action 3 before the child is
        // re-parented.
        child.applyAction(1);
        this.applyAction(3);
        child.setParent(this);

        // head moves to the child whenever the current head precedes it, so head ends at the
        // latest part in document order. tail moves when the child precedes it, so tail keeps the
        // earliest.
        if (this.getHead() == null || isBefore(this.getHead(), child))
        {
            this.setHead(child);
        }
        if (this.getTail() == null || isBefore(child, this.getTail()))
        {
            this.setTail(child);
        }
    }

    @Override
    public final void removeFromContainers() throws Exception
    {
        // The parent line is laid out while the node is still attached. Then setParent(null) also
        // detaches both paired boxes through the override above.
        if (this.getParentContainer() != null)
        {
            ((PageLayoutBase) this.getOwnerNode()).layoutLine((DocumentPart) this.getParentContainer());
            this.setParent(null);
        }
        if (this.getOwnerNode() != null)
        {
            this.getOwnerNode().unlink(this);
        }
    }
}

package app.layout;

import app.core.CloneableContent;
import app.core.ListUtils;
import java.util.ArrayList;

/**
 * Container part whose children form a chain. The chain is walked forward from tail via
 * getNextPart and backward from head via getPrevPart; isEmpty tests tail only.
 */
public abstract class LayoutNode9 extends Parent {
    public LayoutNode4 layout;

    /**
     * Both start at Integer.MIN_VALUE, and measureOffset and measureSize return that value until a
     * setter runs.
     */
    public LayoutNode9() {
        this.width = Integer.MIN_VALUE;
        this.height = Integer.MIN_VALUE;
    }

    public CloneableContent context;
    @Override
    public CloneableContent getAps() throws Exception {
        return this.context;
    }
    @Override
    public void setAps(CloneableContent context) {
        this.context = context;
    }

    public boolean locked;
    @Override
    public boolean isLocked() {
        return locked;
    }
    @Override
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** The document layout the part's story belongs to (null while the part has no story). */
    public final DocumentLayout getContext() {
        return getStory() == null ? null : getStory().getOwner();
    }

    /**
     * The part's size; its position is Parent's preferredWidth (x) and preferredHeight (y), which
     * computeTranslation sums and getPreferredSize packs as the location. width is the horizontal
     * size: measureOffset reads it, setOffsetY writes it, it is the low half of getExtent and
     * getEndPosition is x + width. height is the vertical size: measureSize reads it, setOffsetX
     * writes it, it is the high half of getExtent and getEndOffset is y + height. So a length or
     * extent across the page is measureOffset/setOffsetY, and one down the page is
     * measureSize/setOffsetX.
     */
    public int width;
    public int height;

    public Parent head;
    public Parent tail;
    public boolean dirty;

    public void setDirty(boolean val) {
        this.dirty = val;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    @Override
    public final void setOffsetX(int x) {
        this.height = x;
    }

    @Override
    public final void setOffsetY(int x) {
        this.width = x;
    }

    @Override
    public int measureOffset() throws Exception {
        return this.width;
    }

    @Override
    public int measureSize() throws Exception {
        return this.height;
    }

    public final LayoutNode4 getLayout() {
        return this.layout;
    }

    /**
     * The clone drops the child chain and layout so that it never shares them with the original.
     */
    @Override
    public Parent copy() {
        LayoutNode9 clone = (LayoutNode9) super.copy();
        clone.tail = null;
        clone.head = null;
        clone.layout = null;
        return clone;
    }

    /**
     * Walks backward from head and stops at the first part not parented here. Type 8 returns the
     * first table that is not skipped. Type 32 returns a box whose content has nothing; otherwise
     * it goes on from the part before that content's last child. Any other type throws.
     */
    public static LayoutNode7 findFirstRenderable(LayoutNode9 node) throws Exception {
        Parent child = node.head;
        while (child != null) {
            if (child.getParentContainer() != node) {
                break;
            } else if (child.getPartType() == 8) {
                LayoutBox5 table = (LayoutBox5) child;
                if (!table.isFlowPriorityPositive()) {
                    return table;
                }
            } else if (child.getPartType() == 32) {
                LayoutBox box = (LayoutBox) child;
                if (((ContainerNode4) box.getOwnerNode()).isEmpty()) {
                    return box;
                }
                child = ((ContainerNode4) box.getOwnerNode()).getLastChild();
            } else {
                throw new IllegalStateException("Unexpected part type.");
            }

            child = child.getPrevPart();
        }
        return null;
    }

    /**
     * Actions are applied before the parent is set. On an empty node the child becomes both head
     * and tail. Otherwise head moves only if the child directly follows the old head, and tail
     * only if it directly precedes the old tail.
     */
    public void appendChild(Parent child) throws Exception {
        child.getOwnerNode();
        child.applyAction(1);
        this.applyAction(3);

        child.setParent(this);
        if (this.head == null || child.getPrevPart() == this.head) {
            this.head = child;
        }
        if (this.tail == null || child.getNextPart() == this.tail) {
            this.tail = child;
        }
    }

    /**
     * Head and tail pass to the removed child's neighbours. With recursive set, a node left empty
     * also removes itself from its containers.
     */
    public void removeChild(Parent child, boolean recursive) throws Exception {
        child.getOwnerNode();
        child.detachFrom(this);
        this.applyAction(3);
        if (this.tail == child) {
            this.tail = child.getNextPart();
        }
        if (this.head == child) {
            this.head = child.getPrevPart();
        }

        child.setParent(null);
        if (recursive && this.isEmpty()) {
            this.removeFromContainers();
        }
    }

    public final Parent getHead() {
        return this.head;
    }

    public final Parent getTail() {
        return this.tail;
    }

    public int getMinimumWidth() {
        return 0;
    }

    public int getPaddingLeft() {
        return 0;
    }

    public int getPaddingTop() {
        return 0;
    }

    public boolean isBreakable() {
        return false;
    }

    /**
     * Floats of this owner are placed around the rows of the region (RowLayoutPlacer) rather than
     * along the line ranges (LineRangeLayout); off unless set.
     */
    public boolean wrapAround;

    public final boolean isWrapAround() {
        return this.wrapAround;
    }

    /**
     * A frame (FlowBlock) with no content of its own stands in as a placeholder; other containers
     * never do.
     */
    public boolean isPlaceholder() {
        return false;
    }

    /**
     * The horizontal bounds a positioned child aligns within (LayoutMath): the content box from
     * getPaddingLeft to getInnerWidth, as FloatingSelector and LayoutCalculator lay it out. A
     * section region (Region4) bounds it by its margins and neighbouring frames instead.
     */
    public int getLeftBound() throws Exception {
        return this.getPaddingLeft();
    }

    public int getRightBound() throws Exception {
        return this.getInnerWidth();
    }

    /**
     * True when the part runs mirrored: right-to-left boxes, rows, cells and document parts
     * override this, and a region mirrors on every other page. Other containers run left to
     * right.
     */
    public boolean isReversed() {
        return false;
    }

    public final boolean isEmpty() {
        return this.tail == null;
    }

    public final boolean hasAncestor(Parent node) {
        Parent current = node;
        while (current != null) {
            if (current == this) {
                return true;
            }

            current = current.getParentContainer();
        }
        return false;
    }

    @Override
    public boolean applyAction(int action) throws Exception {
        // Returns true and does nothing when the node is dirty, or when it is unlocked and bit 4
        // is clear. Bit 2 passes the action to the parent and notifies the owner. Bit 1 unlocks,
        // and bit 4 repeats the action with bit 1 on every child, except for type 32. False means
        // the action was processed.
        if (!this.isLocked() && (action & 4) == 0 || this.isDirty()) {
            return true;
        }
        this.setAps(null);
        if ((action & 2) != 0) {
            if (this.getParentContainer() != null) {
                this.getParentContainer().applyAction(action);
            }

            if (this.getOwner() != null) {
                this.getOwner().onLayoutChanged();
            }
        }

        if ((action & 1) != 0) {
            this.setLocked(false);
        }

        if ((action & 4) != 0 && this.getPartType() != 32) {
            Parent child = this.tail;
            while (child != null) {
                child.applyAction(action | 1);
                child = child.getNextPart();
            }
        }
        return false;
    }

    public int getBorderWidth() throws Exception {
        return 0;
    }

    /**
     * The bottom inset, below the content; a FlowBlock cell's is its row's inner sum. Like the
     * other insets it is 0 for a plain container.
     */
    public int getInnerExtent() {
        return 0;
    }

    /** Both sizes are set: measureOffset and measureSize no longer return Integer.MIN_VALUE. */
    public boolean isMeasured() throws Exception {
        return this.measureOffset() != Integer.MIN_VALUE && this.measureSize() != Integer.MIN_VALUE;
    }

    /**
     * The cached vertical alignment position of the content; Integer.MIN_VALUE until computed
     * (FlowBlock takes its row's or computes it once).
     */
    public int verticalPosition = Integer.MIN_VALUE;

    public int getVerticalPosition() throws Exception {
        return this.verticalPosition;
    }

    public void setVerticalPosition(int verticalPosition) {
        this.verticalPosition = verticalPosition;
    }

    public final int getContentWidth() throws Exception {
        return this.getInnerWidth() - this.getPaddingLeft();
    }

    public final int getInnerWidth() throws Exception {
        return this.measureOffset() - this.getBorderWidth();
    }

    /**
     * tail must be non-null. The result is 0 when tail is unlocked; otherwise it is the last part
     * of the leading run of locked parts, giving its preferred height plus the larger of its size
     * and wrap height.
     */
    public final int getContentExtent() throws Exception {
        Parent tail = this.tail;
        while (tail.isLocked()) {
            Parent next = tail.getNextPart();
            if (next == null || !next.isLocked()) {
                return tail.getPreferredHeight() + Math.max(tail.measureSize(), tail.getWrapHeight());
            }
            tail = next;
        }

        return 0;
    }

    /**
     * A null start begins at tail. end is excluded, and collection stops at the first part
     * parented elsewhere.
     */
    public final Parent[] getChildrenBetween(Parent start, Parent end) {
        if (start == null) {
            start = this.tail;
        }
        ArrayList array = new ArrayList();
        while (start != null && end != start && this == start.getParentContainer()) {
            ListUtils.addAndGetIndex(array, start);
            start = start.getNextPart();
        }

        int count = array.size();
        Parent[] ret = new Parent[count];
        for (int i = 0; i < count; i += 1) {
            ret[i] = (Parent) array.get(i);
        }
        return ret;
    }

    /**
     * Each following container is emptied into node from its head until child itself has been
     * moved, so child is included. Passing node itself is a no-op, and null means the target
     * container.
     */
    public void moveChildrenTo(Parent child, LayoutNode9 node) throws Exception {
        if (node == this) {
            return;
        } else if (node == null) {
            node = this.getTargetContainer();
        }
        node.applyAction(4);

        boolean continueLoop = true;
        LayoutNode9 parent = (LayoutNode9) node.nextPart;
        while (continueLoop && parent != null) {
            while (continueLoop) {
                Parent current = parent.head;
                if (current == null) {
                    break;
                }

                if (current == child) {
                    continueLoop = false;
                }
                current.moveTo(node);
            }

            parent = (LayoutNode9) parent.nextPart;
        }
    }

    /**
     * The container this one continues (previousPart): moveChildrenTo without a target moves the
     * children of this and the following containers back into it.
     */
    public final LayoutNode9 getTargetContainer() {
        return (LayoutNode9) this.previousPart;
    }

    public void clearLayoutRecursive() {
        this.layout = null;
        // Every child must be a LayoutNode9 or the cast throws.
        LayoutNode9 child = (LayoutNode9) this.tail;
        while (child != null) {
            child.clearLayoutRecursive();
            child = (LayoutNode9) child.getNextPart();
        }
    }

    public final void setHead(Parent head) {
        this.head = head;
    }

    public final void setTail(Parent tail) {
        this.tail = tail;
    }

    public final void setLayout(LayoutNode4 layout) {
        this.layout = layout;
    }

    /**
     * Set by PartMergeUtil.mergeChildren on each block and table it has handled, so a table is
     * merged and invalidated only once.
     */
    public boolean processed;

    public final boolean isProcessed() {
        return this.processed;
    }

    public final void setProcessed(boolean processed) {
        this.processed = processed;
    }

    @Override
    public final void onLayoutChanged() {
        super.onLayoutChanged();
        Parent child = this.tail;
        while (child != null) {
            child.onLayoutChanged();
            child = child.getNextPart();
        }
    }
}

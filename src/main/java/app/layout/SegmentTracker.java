/*
 * Builds a tree of BranchNode levels under a CompositeNode, following the levels of successive
 * InlineBlocks. depth is the current nesting (−1 when inactive), tail is the deepest open branch,
 * and head is the newest leaf. Each sync either resets the state or moves tail to the block's
 * level and appends a fresh leaf there.
 */
package app.layout;

import app.core.BranchNode;
import app.core.CompositeNode;
import app.core.LeafNode;

public final class SegmentTracker {
    public int depth;
    public BranchNode tail;
    public LeafNode head;
    public CompositeNode source;

    public SegmentTracker(CompositeNode source) {
        this.source = source;
        reset();
    }

    public final void sync(InlineBlock block) {
        // Display modes 0–5, or zero left spacing, end the nesting; reset sets depth to −1, so the
        // next nested block starts again at the source.
        if (block.getDisplayMode() >= 0 && block.getDisplayMode() <= 5
                || ((EncoderSettings) ((ContainerNode4) ((LayoutBox) block.element).getOwnerNode()).getShading())
                .getRateParams().getLeftSpacing() == 0) {
            reset();
        } else {
            // Walk the branch chain up or down until it matches the block's level.
            while (this.depth != block.getLineHeight()) {
                // Example: from depth −1 to level 1, one branch is added under the source (depth
                // 0) and one under it (depth 1); going from level 2 to level 0 climbs two parents.
                if (this.depth > block.getLineHeight()) {
                    this.tail = (BranchNode) this.tail.getParent();
                    --this.depth;
                    continue;
                }

                BranchNode node = new BranchNode();
                if (this.tail != null) {
                    this.tail.addChild(node);
                } else {
                    this.source.addChild(node);
                }

                this.tail = node;
                ++this.depth;
            }

            this.head = new LeafNode();
            this.tail.addChild(this.head);
        }

    }

    public final LeafNode getHead() {
        return this.head;
    }

    public final boolean isActive() {
        boolean result;
        if (this.depth != -1) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    public final void reset() {
        this.depth = -1;
        this.tail = null;
        this.head = null;
    }
}

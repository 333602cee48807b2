package app.core;

import java.util.ArrayList;

/**
 * A node of the binary space partition built by PlaneSplitter: the faces lying in the node's
 * plane, and the subtrees in front of and behind it.
 */
public final class SplitNode {
    public final ArrayList<ChartElement> items = new ArrayList<ChartElement>();
    public SplitNode front;
    public SplitNode back;

    public SplitNode() {
    }

    public final ArrayList<ChartElement> getItems() {
        return items;
    }

    public final SplitNode getFront() {
        return front;
    }

    public final void setFront(SplitNode front) {
        this.front = front;
    }

    public final SplitNode getBack() {
        return back;
    }

    public final void setBack(SplitNode back) {
        this.back = back;
    }
}

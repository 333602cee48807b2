/*
 * Walks a chain of layout boxes linked through nextPart, starting at a given frame, and returns
 * the box on which the first step ends. A direction flag, chosen from the frame's orientation and
 * its parent's part type, picks which of two helpers lays out each unsettled box. Each helper is
 * created the first time it is needed and kept for later calls. In reverse mode each step also
 * jumps to the bottom of its chain. The walk stops a few steps past the given position, at
 * break-type content, or at the parent's last section when the owner has an anchor; a failed
 * layout() returns null.
 */
package app.layout;

// line breaker — lays out a chain of layout boxes

public final class LineBreaker2 {
    public LineLayout3 primaryQueue;
    public NodeLayouter secondaryQueue;
    public boolean reverse;

    public final LayoutBox resolveChain(LayoutBox frame, int position) throws Exception {
        if (frame != null) {
            frame.layout();
        }
        // A vertical frame goes reverse when the parent part type is 16 or the frame has no flows.
        // A rotated frame goes reverse only under part type 16. Any other frame leaves reverse as
        // it was set by the previous call.
        if (frame.isVertical()) {
            boolean colBorder;
            if (frame.getParentContainer().getPartType() != 16) {
                if (!frame.isVertical()) {
                    frame.isVertical();
                }
                colBorder = !(frame.getFlowCount() > 0);
            } else {
                colBorder = true;
            }
            reverse = colBorder;
        } else if (frame.isRotated()) {
            reverse = frame.getParentContainer().getPartType() == 16;
        }

        // maxLevel is the height limit for the walk. It stays at Integer.MAX_VALUE unless the
        // frame's measured size is not Integer.MIN_VALUE, it has a limit, and its limit settings
        // exist.
        int maxLevel = 0x7FFFFFFF;
        if (frame.measureSize() != 0x80000000 && frame.hasLimit()) {
            LayoutNode9 convSettings = frame.getLimitSettings();
            if (convSettings != null) {
                maxLevel = convSettings.measureSize();
            }
        }

        LayoutBox prev = null;
        LayoutBox result = null;
        int depth = 0;
        // walk the chain of boxes
        for (LayoutBox cur = frame; cur != null && depth <= 2 && (cur == frame || frame.getOwner().getAnchor() == null
            || cur.findSection() != ((LayoutNode6)frame.getParentContainer()).getLastSection()); cur = (LayoutBox)prev.nextPart) {
            cur.setParent(frame.getParentContainer());
            // Once the limit is spent (maxLevel at or below zero), later boxes that have a size
            // are not laid out. Each is placed at the previous box's offset and marked settled.
            if (maxLevel <= 0 && cur.measureSize() != 0x80000000) {
                cur.setOffsetY(prev.measureOffset());
                cur.setSettled(true);
                prev = cur;
            } else {
                // In reverse mode a settled box is reopened if any box from it down to its chain
                // bottom is unsettled.
                if (cur.isSettled() && reverse) {
                    LayoutBox bottom = cur.findBottomOfChain();
                    for (LayoutBox probe = cur; probe != null; probe = (LayoutBox)probe.nextPart) {
                        if (!probe.isSettled()) {
                            cur.setSettled(false);
                            break;
                        }
                        if (probe == bottom) break;
                    }
                }

                if (!cur.isSettled()) {
                    // The offset is recorded before layout so a change can be detected afterwards;
                    // boxes without both a preferred height and an extent keep Integer.MIN_VALUE.
                    int cellWidth = 0x80000000;
                    if (cur.getPreferredHeight() != 0x80000000 && cur.getExtent() != 0x80000000)
                        cellWidth = cur.measureOffset();
                    if (reverse) {
                        if (primaryQueue == null)
                            primaryQueue = new LineLayout3();
                        primaryQueue.layoutLines(cur);
                    } else {
                        if (secondaryQueue == null)
                            secondaryQueue = new NodeLayouter();
                        secondaryQueue.layout(cur, 0x80000000);
                    }

                    if (!cur.layout()) {
                        return null;
                    } else if (cur.measureOffset() != cellWidth) {
                        // When the offset moved, the step continues from the bottom of the chain,
                        // and the next locked row after it gets action 3.
                        prev = cur.findBottomOfChain();
                        Parent lastRow = ((LayoutNode6)prev.getParentContainer()).findNext(prev);
                        if (lastRow != null && lastRow.isLocked()) {
                            lastRow.applyAction(3);
                        }
                    } else {
                        prev = cur;
                    }
                } else {
                    prev = cur;
                }

                if (prev != null) {
                    prev.layout();
                    if (reverse)
                        prev = prev.findBottomOfChain();
                }

                // A box taller than the limit sets maxLevel to -1, which sends every later box
                // down the settled branch above.
                if (prev.getPreferredHeight() > maxLevel)
                    maxLevel = -1;
            }

            if (!cur.layout())
                return null;

            // Only the first step (depth 0) sets the result.
            if (depth <= 0)
                result = prev;
            // Counting starts once a box's preferred height plus size passes the position, and
            // every step after that counts too. For example, at position 100 a box with height 60
            // and size 50 reaches 110, so depth goes to 1. The next two steps bring it to 3, which
            // ends the loop.
            if (depth > 0 || prev.getPreferredHeight() + prev.measureSize() > position)
                depth++;
            // Break-type content in the last placed box ends the walk at once.
            if (ElementTypes.isBreakType(prev.findContent(true, true).getType()))
                break;
        }
        return result;
    }

}

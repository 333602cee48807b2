/*
 * Walks a tree of layout parts in document order, forward or backward, to find the next span whose
 * line count equals minLines. findNextBox does the walk: it switches on each part's type code to
 * enter children, step to a sibling or climb to the parent, and it searches the anchors of
 * linked-story placeholders recursively. next() keeps the cursor in startSpan, so each call
 * resumes where the last one stopped, until the walk ends and contentBox is cleared.
 */
package app.layout;

import app.core.ComponentLocator;

public final class BoxIterator {
    /**
     * Container whose children are walked; null once the walk is exhausted, or from the start when
     * the given box is a placeholder, so next() then returns null.
     */
    public DocumentPart contentBox;

    public Parent startSpan;
    /**
     * Exact line count a returned span must have; 2 unless changed.
     */
    public int minLines;
    /**
     * True walks forward, false backward; set it before the first next() call, since the starting
     * child is chosen from it.
     */
    public boolean isNext;

    public BoxIterator(DocumentPart contentBox) {
        this.contentBox = contentBox;
        if (contentBox.isPlaceholder()) {
            this.contentBox = null;
        }
        this.startSpan = null;
        this.minLines = 2;
        this.isNext = true;
        this.startSpan = null;
    }

    /**
     * Null means there is no sibling in that direction, which callers take as the cue to climb to
     * the parent.
     */
    public static Parent stepSibling(Parent current, boolean isNext) {
        return isNext ? current.getNextPart()
                : current.getPrevPart();
    }

    /**
     * Returns null when the walk runs off the tree. A FlowBlock equal to rootOnly is never left
     * for its siblings, so a recursive search stays inside its anchor; null lets the walk climb
     * freely.
     */
    public static ParagraphSpan findNextBox(Parent startSpan,
            boolean isNext,
            int minLines,
            FlowBlock rootOnly) throws Exception {
        // find next layout box in tree order
        loop: while (startSpan != null) {
            // set once the walk has climbed back to a parent, so the parent's siblings come next
            boolean onlyNext = false;

            // onlyNext survives only the unlabeled continue statements inside the switch, which
            // climb to a parent; any other outcome returns to the outer loop and resets it, so the
            // next step may enter children again.
            while (true) {
                if (startSpan != null) {
                    switch (startSpan.getPartType()) {
                    // Type 8 (LayoutBox5): after a climb, move to its sibling or keep climbing;
                    // otherwise enter it, at the tail going forward and at the head going
                    // backward.
                    case 8: {
                        final LayoutBox5 t = (LayoutBox5) startSpan;
                        if (onlyNext) {
                            startSpan = stepSibling(startSpan, isNext);
                            if (startSpan == null) {
                                startSpan = t.getParentContainer();
                                continue;
                            }
                        } else if (isNext) {
                            startSpan = (FlowBlock) t.getTail();
                        } else {
                            startSpan = (FlowBlock) t.getHead();
                        }
                        break;
                    }
                    // Type 16 (FlowBlock): a non-placeholder block reached from above is entered
                    // at its first child, or at getPreviousChild(null) going backward.
                    case 16: {
                        final FlowBlock box = (FlowBlock) startSpan;
                        if (!onlyNext && !box.isPlaceholder()) {
                            if (isNext) {
                                startSpan = box.getFirstChild();
                            } else {
                                startSpan = box.getPreviousChild(null);
                            }
                        } else if (box != rootOnly) {
                            startSpan = stepSibling(startSpan, isNext);
                            if (startSpan == null) {
                                startSpan = (LayoutBox5) box.getParentContainer();
                                onlyNext = true;
                                continue;
                            }
                        } else {
                            // Reaching rootOnly after its children are done ends the search with
                            // null.
                            startSpan = null;
                        }
                        break;
                    }
                    // Type 32 (LayoutBox) follows the rules of type 8, with Span2 children.
                    case 32: {
                        final LayoutBox t = (LayoutBox) startSpan;
                        if (onlyNext) {
                            startSpan = stepSibling(startSpan, isNext);
                            if (startSpan == null) {
                                startSpan = t.getParentContainer();
                                continue;
                            }
                        } else if (isNext) {
                            startSpan = (Span2) t.getTail();
                        } else {
                            startSpan = (Span2) t.getHead();
                        }
                        break;
                    }
                    // Type 64 (Span2) has no children to enter, so the walk steps to a sibling or
                    // climbs.
                    case 64: {
                        final Parent span = (Span2) startSpan;
                        startSpan = stepSibling(startSpan, isNext);
                        if (startSpan == null) {
                            startSpan = span.getParentContainer();
                            onlyNext = true;
                            continue;
                        }
                        break;
                    }
                    default:
                        startSpan = null;
                        break;
                    }
                }
                // a placeholder block of a linked story is searched on its own
                final FlowBlock box = ComponentLocator.castOrNull(startSpan, FlowBlock.class);
                // Only owners with story type 2 or 3 trigger this; if the nested search finds
                // nothing, the outer walk goes on past the placeholder.
                if (box != null && box.isPlaceholder()
                        && (((StoryOwner) box.getOwner()).getStoryType() == 2
                        || ((StoryOwner) box.getOwner()).getStoryType() == 3)) {
                    final FlowBlock anchor = LayoutUtils.findAnchor(box,
                            false);
                    // traverse child spans
                    final ParagraphSpan found = findNextBox(
                            anchor, isNext, minLines,
                            anchor);
                    if (found != null) {
                        return found;
                    }
                }
                // Any other count is skipped: with minLines 2, spans of 1 or 3 lines keep the walk
                // going.
                if (startSpan instanceof Span2 && ((Span2) startSpan).getLineCount() == minLines) {
                    break loop;
                }
                continue loop;
            }
        }
        return (ParagraphSpan) startSpan;
    }

    /**
     * The walk moves off the cursor before testing, so the span returned last time is not returned
     * again.
     */
    public final ParagraphSpan next() throws Exception {
        ParagraphSpan span = null;
        if (contentBox == null) {
            return span;
        }
        if (startSpan == null) {
            startSpan = isNext ? contentBox.getFirstChild()
                    : contentBox.getPreviousChild(null);
        }

        // Null as rootOnly lets the walk climb out of any block.
        span = findNextBox(startSpan, isNext, minLines, null);
        startSpan = span;
        // Clearing contentBox makes later calls return null without walking again.
        if (span == null) {
            contentBox = null;
        }
        return span;
    }
}

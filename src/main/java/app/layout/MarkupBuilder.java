/*
 * Collects markup marks while nodes are walked and later wraps ranges of nodes in those marks.
 * addMark sends level-1 marks to the ParagraphListMerger and queues the rest. flushPending moves
 * the queued marks onto startStack and records a shared start node for them. closeMark pops
 * startStack and moves the mark, with its end node, onto endStack. applyMarkup then drains
 * endStack, finds the sibling range between the start node and the end node, and moves that range
 * under the mark. The merger shares the startNodes map, and problems become warnings tagged with
 * the constructor's offset.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.ListUtils;
import app.core.ReverseStack;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class MarkupBuilder {
    public HashMap<Indexed, Node5> startNodes = new HashMap<>();
    public HashMap<Indexed, Node5> endNodes = new HashMap<>();
    /**
     * Marks waiting for a start node; they are flushed together, so all of them get the same start
     * node.
     */
    public ArrayList<Indexed> pendingMarks = new ArrayList<>();
    public ItemVisitor listener;
    public int offset;
    /**
     * Marks whose start and end nodes are both known; applyMarkup drains this stack.
     */
    public ReverseStack<Indexed> endStack = new ReverseStack<>();
    public ParagraphListMerger builder;
    /**
     * Marks that have been opened and not yet closed.
     */
    public ReverseStack<Indexed> startStack = new ReverseStack<>();

    public final void report(String description) {
        if (this.listener != null) {
            // Sends a warning with code 1 at the stored offset; without a listener the warning is
            // dropped.
            this.listener.visitItem(new WarningInfo(1, this.offset, description));
        }
    }

    public final void addMark(Worksheet marker) {
        if (marker.getMarkupLevel() == 1) {
            this.builder.setRoot(marker);
        } else {
            ListUtils.addAndGetIndex(this.pendingMarks, marker);
        }
    }

    /**
     * First brings both nodes to the same countSiblings value by skipping the surplus on the
     * larger side; for example, counts 5 and 3 skip 2 from start and none from end. Then both
     * nodes climb parents in step until they share one.
     */
    public final ArrayList<Node5> findCommonPath(Indexed mark) {
        Node5 start = CacheUtil.get(this.startNodes, mark);
        Node5 end = CacheUtil.get(this.endNodes, mark);
        int q1 = NodeUtils2.countSiblings(start);
        int q2 = NodeUtils2.countSiblings(end);
        int max2 = Math.min(q1, q2);
        start = NodeUtils2.skipNodes(start, q1 - max2);
        end = NodeUtils2.skipNodes(end, q2 - max2);

        // climb both nodes until they share a parent
        for (; start != null && end != null && start.getParent() != end.getParent(); end = end.getParent()) {
            start = start.getParent();
        }

        // Null when either climb ran past the top; applyMarkup reports this as a warning.
        if (start != null && end != null) {
            ArrayList<Node5> result = new ArrayList<>();

            // The list starts at start and walks on through next siblings, and end is always
            // appended last. applyMarkup inserts before element 0 in this order.
            for (; start != null && start != end; start = start.getNextSiblingNode()) {
                ListUtils.addAndGetIndex(result, start);
            }

            ListUtils.addAndGetIndex(result, end);
            return result;
        } else {
            return null;
        }
    }

    /**
     * Returns true for a level-1 mark (handed to the merger) or for a closed mark whose index is
     * not 1. Returns false when nothing is open, and in that case the pending marks are flushed
     * with endNode as their start.
     */
    public final boolean closeMark(Worksheet markup, Node5 endNode) {
        if (markup.getMarkupLevel() == 1) {
            this.builder.applyMerge(markup);
            return true;
        } else if (this.startStack.size() == 0) {
            this.flushPending(endNode);
            return false;
        } else {
            Indexed mark = this.startStack.pop();
            // A mark with index 1 is popped but its end is not recorded, so applyMarkup never
            // wraps anything for it.
            if (mark.getIndex() != 1) {
                this.endStack.push(mark);
                this.endNodes.put(mark, endNode);
            }

            return mark.getIndex() != 1;
        }
    }

    public MarkupBuilder(ItemVisitor handler, int start) {
        this.listener = handler;
        this.offset = start;
        // The merger receives the same startNodes map, so it sees the start nodes that
        // flushPending records.
        this.builder = new ParagraphListMerger(this.startNodes);
    }

    public final void flushPending(Node5 startNode) {
        Iterator<Indexed> it = this.pendingMarks.iterator();

        while (it.hasNext()) {
            Indexed mark = it.next();
            this.startStack.push(mark);
            // Marks with index 1 still go on startStack, so closeMark's pops stay paired, but they
            // get no start node.
            if (mark.getIndex() != 1) {
                this.startNodes.put(mark, startNode);
            }

            mark.getIndex();
        }

        this.pendingMarks.clear();
    }

    /**
     * End node of the most recently pushed mark that is still on endStack, or null when the stack
     * is empty.
     */
    public final Node5 currentEnd() {
        if (this.endStack.size() == 0) {
            return null;
        } else {
            Indexed item = this.endStack.peek();
            return this.endNodes.get(item);
        }
    }

    public final Indexed peekOpen() {
        return this.endStack.size() > 0 ? this.endStack.peek() : null;
    }

    public final ParagraphListMerger getBuilder() {
        return this.builder;
    }

    public final void applyMarkup() {
        while (true) {
            while (this.endStack.size() > 0) {
                Indexed mark = this.endStack.pop();
                ArrayList<Node5> story = this.findCommonPath(mark);
                if (story == null) {
                    this.report("Unable to get common parent range, markup ignored.");
                } else {
                    ParentNode sc = story.get(0).getParent();
                    // When the range's parent has node type 5, 6 or 7 and the mark index is 2, 3
                    // or 4 respectively, the mark wraps that parent itself and the container moves
                    // one level up. For example, a type-6 parent with index 3 gives story [parent]
                    // and sc becomes the parent's parent.
                    if (sc.getNodeType() == 5 && mark.getIndex() == 2 || sc.getNodeType() == 6 && mark.getIndex() == 3 || sc.getNodeType() == 7 && mark.getIndex() == 4) {
                        story.clear();
                        ListUtils.addAndGetIndex(story, sc);
                        sc = sc.getParent();
                    } else if (sc.getNodeType() == 7 && mark.getIndex() == 3) {
                        story.clear();
                        ContentNode4 tc = (ContentNode4) sc;
                        ListUtils.addAndGetIndex(story, tc.getParentSection());
                        sc = tc.getParentSection().getParentShape();
                    } else if (sc.getNodeType() == 6 && mark.getIndex() == 2) {
                        story.clear();
                        ShapeNode6 row = (ShapeNode6) sc;
                        ListUtils.addAndGetIndex(story, row.getParentShape());
                        sc = row.getParentShape().getParent();
                    }

                    // The mark is inserted before the first node, and each node is then appended
                    // to it in list order, which moves the whole range inside the mark.
                    if (sc.canContain((Node5) mark)) {
                        ParentNode mc = (ParentNode) mark;
                        Node5 first = story.get(0);
                        ParentNode par = first.getParent();
                        par.insertBefore(mc, first);
                        Iterator<Node5> it = story.iterator();

                        while (it.hasNext()) {
                            Node5 n = it.next();
                            mc.appendChild(n);
                        }
                    } else {
                        this.report("Node is unable to accept markup, markup ignored.");
                    }
                }
            }

            return;
        }
    }

    /**
     * True while marks are queued that flushPending has not yet placed.
     */
    public final boolean hasPending() {
        return this.pendingMarks.size() > 0;
    }
}

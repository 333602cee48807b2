/*
 * Tracks, for spans passed one at a time to update, whether the latest span lies inside a field,
 * keeping a stack of enclosing FieldNode spans. Integer.MIN_VALUE means the state is unknown, and
 * 0 means the span is outside any field. A state of 2 means the start found for the innermost
 * field lies before the span; otherwise the state is 1. A known state is advanced from the
 * row-span codes of the previous and the new span. An unknown state is recomputed from the stack,
 * which is seeded once from a span's parent chain. searchAncestor then tests the stack from the
 * innermost field outward.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;
import java.util.Collections;

public final class NestingTracker {
    public Span2 current;
    public ArrayList<Span2> stack;
    /**
     * Integer.MIN_VALUE makes the next update recompute the state from the stack.
     */
    public int lastState = Integer.MIN_VALUE;

    public static int computeState(FieldNode ancestor, Span2 node) {
        if (ancestor == null) {
            return 0;
        }
        FieldNode scope = ancestor.findStart();
        if (scope == null) {
            return 1;
        }
        return LayoutWalker.isBefore(scope, node) ? 2 : 1;
    }

    public void update(Span2 node) {
        boolean isField = this.current instanceof FieldNode;
        boolean isField2 = node instanceof FieldNode;
        if (this.lastState != Integer.MIN_VALUE) {
            // A previous field span with row-span code 2 is pushed and becomes the innermost
            // enclosing field.
            if (isField && this.current.getRowSpan() == 2 && (this.current instanceof FieldNode)) {
                int spanType = this.current.getRowSpan();
                ArrayList<Span2> arrayList = this.stack;
                Span2 element2 = this.current;
                ListUtils.addAndGetIndex(arrayList, element2);
            }
            // Code 3 pops the innermost field. Unless the new span's other span is the previous
            // span, the state is recomputed further down.
            if (isField2 && node.getRowSpan() == 3) {
                int spanType2 = this.stack.size();
                ArrayList<Span2> arrayList2 = this.stack;
                arrayList2.remove(arrayList2.size() - 1);
                if (!isField || node.getOtherSpan() != this.current) {
                    this.lastState = Integer.MIN_VALUE;
                }
            } else if (isField2 && node.getRowSpan() == 1) {
                this.lastState = 1;
            } else if (isField && this.current.getRowSpan() == 1) {
                this.lastState = 2;
            } else if (isField && this.current.getRowSpan() == 2) {
                this.lastState = 1;
            }
        }
        if (this.lastState == Integer.MIN_VALUE) {
            // The stack is seeded only on the first recomputation. Parents are gathered innermost
            // first and then reversed, so index 0 is the outermost and the last entry is the
            // innermost.
            if (this.stack == null) {
                this.stack = new ArrayList<>();
                Span2 cur = node;
                while (cur != null) {
                    Span2 next = cur.getParentSpan();
                    if (next != null) {
                        ArrayList<Span2> arrayList3 = this.stack;
                        ListUtils.addAndGetIndex(arrayList3, next);
                    }
                    cur = next;
                }
                Collections.reverse(this.stack);
            }
            // An empty stack gives null, which makes the state 0.
            FieldNode last = this.stack.size() <= 0 ? null : (FieldNode) this.stack.get(this.stack.size() - 1);
            this.lastState = computeState(last, node);
        }
        this.current = node;
    }

    /**
     * Walks the first stackSize entries from innermost to outermost. The first ancestor is judged
     * against ref, and each later one against the ancestor before it. State 1 matches only once
     * first is false. State 2 matches when the ancestor's result is empty or its formula kind has
     * separator type 0.
     */
    public boolean searchAncestor(Span2 ref, int stackSize, boolean first) {
        Span2 ins = ref;
        if (stackSize != this.stack.size()) {
            this.stack.size();
        }
        for (int i = stackSize - 1; i >= 0; i--) {
            FieldNode commonAncestor = (FieldNode) this.stack.get(i);
            int state = computeState(commonAncestor, ins);
            boolean match = state == 1 ? !first : state == 2 && (commonAncestor.isEmptyResult() || FieldTypeNames.getSeparatorType(commonAncestor.getFormulaKind()) == 0);
            if (match) {
                return true;
            }
            first = false;
            ins = commonAncestor;
        }
        return false;
    }

    /** True when the node last passed to update lies inside a field (state 1 or 2). */
    public boolean isNested() {
        return this.lastState != 0 && this.lastState != Integer.MIN_VALUE;
    }

    /**
     * hasMatchBefore and hasMatchAfter differ only in whether state 1 on the innermost ancestor
     * counts as a match.
     */
    public boolean hasMatchBefore() {
        return searchAncestor(this.current, this.stack.size(), true);
    }

    public boolean hasMatchAfter() {
        return searchAncestor(this.current, this.stack.size(), false);
    }
}

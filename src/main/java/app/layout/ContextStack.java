/*
 * Keeps a stack of RtfState objects for one ParagraphLog: the constructor pushes a root state,
 * push adds a state whose parent is the current top, and pop stores the removed state in current.
 * When the stack is empty, peekContext falls back to current, the last state popped.
 */
package app.layout;

import app.core.ReverseStack;

public final class ContextStack {
    public ReverseStack<RtfState> stack = new ReverseStack<>();
    public ParagraphLog owner;
    public RtfState current;

    public final RtfState peekContext() {
        if (this.stack.size() > 0) {
            return this.stack.peek();
        }
        return this.current;
    }

    public final RtfState innerContext() {
        return peekContext().getParent();
    }

    public final int depth() {
        return this.stack.size();
    }

    public ContextStack(ParagraphLog owner2) {
        this.owner = owner2;
        RtfState ctx = new RtfState(owner2);
        this.current = ctx;
        this.stack.push(ctx);
    }

    /** The reader whose states this stack holds. */
    public final ParagraphLog getDocument() {
        return this.owner;
    }

    public final void push(TypedValue2 key) throws Exception {
        RtfState ctx = new RtfState(this.owner, peekContext(), key);
        this.current = ctx;
        this.stack.push(ctx);
    }

    public final void pop() {
        this.current = this.stack.pop();
    }
}

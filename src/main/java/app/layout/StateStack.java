/*
 * Stack of Style2 values shared with a tree builder, style applier and positioner; subclasses
 * supply advance, current and lookAhead. push saves a look-ahead style, and pop discards the top.
 */
package app.layout;

import app.core.ReverseStack;

public abstract class StateStack {

    public HtmlTreeBuilder handler;
    public BlockStyleApplier owner;
    public BlockPositioner listener;
    public Document2 context;
    public ReverseStack<Style2> stack = new ReverseStack<>();

    public StateStack(Document2 document, HtmlTreeBuilder treeBuilder, BlockStyleApplier styleApplier,
            BlockPositioner positioner) {
        this.context = document;
        this.handler = treeBuilder;
        this.owner = styleApplier;
        this.listener = positioner;
    }

    public abstract void advance() throws Exception;

    public abstract Style2 current();

    /**
     * Returns null instead of throwing when the stack is empty.
     */
    public final Style2 peek() {
        Style2 obj;
        if (this.stack.size() > 0) {
            obj = this.stack.peek();
        } else {
            obj = null;
        }
        return obj;
    }

    public abstract Style2 lookAhead(int offset) throws Exception;

    public final void pop() {
        this.stack.size();
        this.stack.pop();
    }

    public final void push() throws Exception {
        // Pushes the style two steps ahead, or repeats the current top when the look-ahead gives
        // null; if both are null, null is passed to the stack.
        Style2 result = lookAhead(2);
        if (result == null) {
            result = peek();
        }
        this.stack.push(result);
    }
}

/*
 * Keeps a stack of content handlers, each pushed with the current top as its parent: a
 * ShapeRunMerger when the PaddingSet built from the pushed style reports a change, a
 * ChainedHandler otherwise. Elements and rows go to the top handler with their style wrapped in a
 * new PaddingSet, and nothing happens while the stack is empty. pop removes the top handler and
 * calls its finish, so each push needs a matching pop.
 */
package app.layout;

import app.core.ReverseStack;

public final class TagStack {

    public ReverseStack<ContentWriter3> stack = new ReverseStack<ContentWriter3>();

    public final void process(DocumentElement elem) throws Exception {
        processWith( elem, PropertyList.EMPTY );
    }

    public final void push(PropertyList style) {
        ContentWriter3 parent = null;
        if (this.stack.size() > 0) {
            parent = this.stack.peek();
        }
        PaddingSet writingMode = new PaddingSet( style );
        ContentWriter3 result;
        if (writingMode.isChanged()) {
            result = new ShapeRunMerger(parent, writingMode);
        } else {
            result = new ChainedHandler(parent);
        }
        this.stack.push(result);
    }

    public final void processWith( DocumentElement elem, PropertyList style ) throws Exception {
        if (this.stack.size() == 0) {
            return;
        }
        PaddingSet styleSet = new PaddingSet( style );
        this.stack.peek().render(elem, styleSet);
    }

    public final void handleData(Row data, PropertyList style) throws Exception {
        if (stack.size() == 0) {
            return;
        }
        PaddingSet styleSet = new PaddingSet( style );
        this.stack.peek().renderStyles(data, styleSet);
    }

    public final void pop() throws Exception {
        this.stack.size();
        this.stack.pop().finish();
    }
}

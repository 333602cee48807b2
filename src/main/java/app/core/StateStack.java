package app.core;

public final class StateStack {
    public ReverseStack<LayerHandle> stack = new ReverseStack();

    public final void push(LayerHandle item) {
        this.stack.push(item);
    }

    // Pops until an item with the given index is found; the stack ends empty if none matches.
    public final LayerHandle popMatching(int index) {
        while (this.stack.size() > 0) {
            // Items above the match are popped and discarded, not pushed back.
            LayerHandle item = this.stack.pop();
            if (item.getIndex() == index) {
                return item;
            }
        }
        return null;
    }
}

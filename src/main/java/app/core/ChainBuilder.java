/*
 * Links nodes into a singly linked chain through each node's next field, skipping nulls and
 * keeping list order. build links the collected nodes, then empties the list and returns the head.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public abstract class ChainBuilder<T extends ChainBuilder.ChainNode> {
    public final List<ChainNode<T>> nodes = new ArrayList<>();

    /**
     * Links the non-null items together in order.
     * @return The first item in the chain.
     */
    public static <T extends ChainNode> ChainNode<T> linkChain(List<ChainNode<T>> items) {
        ChainNode<T> last = null, first = null;
        for (ChainNode<T> current : items) {
            if (current == null) continue;
            if (first == null) {
                first = current;
                last = current;
            } else {
                // setNext returns its argument, so last advances to the node just attached.
                last = last.setNext(current);
            }
        }
        return first;
    }

    public final ChainNode<T> build() {
        if (nodes.isEmpty()) throw new IllegalArgumentException("There are no items to create chain");
        ChainNode<T> chain = linkChain(nodes);
        // Clearing the list leaves the returned chain intact and lets the builder collect a fresh
        // set.
        nodes.clear();
        return chain;
    }

    public static class ChainNode<T extends ChainNode> {
        public Throwable cause;
        public ChainNode<T> next;

        public final ChainNode<T> setNext(ChainNode<T> next) {
            return this.next = next;
        }
    }
}

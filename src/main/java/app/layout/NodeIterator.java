/*
 * Walks the nodes of a DocumentSource, starting from its document node. hasNext hands a NodeCursor
 * at the current position to container.build and caches the cursor's result in nextNode, without
 * moving position. next calls hasNext again and then moves position there, so a hasNext and next
 * pair steps once. lastNode keeps what build returned so that a position detached from its parent
 * can resume from it.
 */
package app.layout;

import app.core.NodeCursor;
import java.util.Iterator;

public final class NodeIterator<T extends Node5> implements Iterator {
    public T position;
    public T nextNode;
    public T lastNode;
    public DocumentSource container;

    public NodeIterator(DocumentSource container) {
        this.container = container;
        this.position = (T) container.getDocument();
    }

    public static <T extends Node5> int countNodes(DocumentSource container) {
        // Only hasNext is called and position is moved by hand, so the guard in next is never
        // applied while counting.
        NodeIterator hasIterable = new NodeIterator<>(container);
        int traversed = 0;
        while (hasIterable.hasNext()) {
            hasIterable.position = hasIterable.nextNode;
            traversed++;
        }
        return traversed;
    }

    @Override
    public final boolean hasNext() {
        T node = position;
        if (node == null) {
            return false;
        }
        this.nextNode = node;
        // If the current node has been removed from its parent, the walk continues from the node
        // that the last build returned.
        if (this.nextNode != container.getDocument() && this.position.getParent() == null) {
            this.nextNode = lastNode;
        }
        // If that fallback node is also detached, the tree has changed too much to continue, and
        // the iterator throws.
        if (this.nextNode != container.getDocument() && this.nextNode.getParent() == null) throw new IllegalStateException("Document structure was changed.");
        NodeCursor navigator = new NodeCursor<>(nextNode);

        try {
            lastNode = (T) container.build(navigator);
        } catch (Exception e) {
            // Iterator.hasNext cannot declare checked exceptions, so failures from build are
            // wrapped in RuntimeException.
            throw new RuntimeException(e);
        }

        this.nextNode = (T) navigator.get();
        return nextNode != null;
    }

    @Override
    public final Object next() {
        hasNext();
        // next throws IllegalStateException when there is no further node, or when the cursor
        // lands on the document node itself.
        if ((this.position = nextNode) != container.getDocument() && position != null) {
            return position;
        }

        throw new IllegalStateException("Invalid position of the enumerator.");
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}

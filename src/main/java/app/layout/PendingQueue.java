package app.layout;

import java.util.LinkedList;

/**
 * Queues nodes for deferred processing.
 */
public final class PendingQueue {

    public LinkedList<Object[]> queue = new LinkedList<>();

    /**
     * If there are unprocessed queue entries, processes the entries.
     * @throws Exception if processing fails
     */
    public final void drain() throws Exception {

        Object[] entry = new Object[2];

        while (!this.isEmpty()) {

            System.arraycopy(this.queue.removeFirst(), 0, entry, 0, 2);
            NodeToken token = ((NodeToken) entry[1]);
            token.getOwner().process(token);
        }
    }

    /**
     * Determines whether the queue is empty.
     * @return true if the queue is empty; otherwise, false
     */
    public final boolean isEmpty() {
        return this.queue.size() <= 0;
    }

    /**
     * Enqueues an entry at the tail of the processing queue.
     * @param source the source object
     * @param node the node token
     */
    public final void enqueue(Object source, NodeToken node) {

        Object[] entry = new Object[2];
        entry[0] = source;
        entry[1] = node;
        this.queue.addLast(entry);
    }
}

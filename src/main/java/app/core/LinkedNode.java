/*
 * Singly linked list node holding an int; clearNext cuts off the rest of the chain after this
 * node.
 */
package app.core;

public final class LinkedNode {
    public LinkedNode next = null;
    public int value;

    public LinkedNode(int value, LinkedNode next) {
        this.value = value;
        this.next = next;
    }

    public final int getValue() {
        return this.value;
    }

    public final void clearNext() {
        this.next = null;
    }

    public final LinkedNode getNext() {
        return this.next;
    }
}

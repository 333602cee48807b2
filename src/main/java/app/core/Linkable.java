/*
 * Singly linked element that stores and returns its successor.
 */
package app.core;

public interface Linkable {
    void setNext(Linkable next);

    Linkable getNext();
}

/*
 * First-in, first-out queue of converters: enqueue appends at the tail, and dequeue takes from the
 * head, throwing if the queue is empty.
 */
package app.layout;

import java.util.LinkedList;

public final class ShapeQueue {
  public LinkedList<ValueConverter> items = new LinkedList<ValueConverter>();
  
  public final int size() {
    return this.items.size();
  }
  
  public final void enqueue(ValueConverter converter) {
    this.items.addLast(converter);
  }
  
  public final ValueConverter dequeue() {
    return this.items.removeFirst();
  }
}

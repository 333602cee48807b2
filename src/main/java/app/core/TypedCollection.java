/*
 * Iterable collection with typed add and membership test.
 */
package app.core;

public abstract interface TypedCollection<T> extends Iterable<T> {
   boolean add(T element);

   boolean contains(T element);
}

/*
 * Predicate whose test may throw a checked exception.
 */
package app.core;

public interface ThrowingPredicate<T> {
    boolean test(T value) throws Exception;
}

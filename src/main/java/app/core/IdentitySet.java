package app.core;

import java.util.HashSet;

/**
 * A set of distinct values; members are compared with equals, so two equal strings or boxed
 * ints count as one member.
 */
public class IdentitySet<T> extends HashSet<T> implements TypedCollection<T> {
    public IdentitySet() {
    }

    public IdentitySet(Iterable<T> items) {
        for (T item : items) {
            add(item);
        }
    }

    public final int getCount() {
        return size();
    }
}

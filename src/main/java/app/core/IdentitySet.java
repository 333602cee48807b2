package app.core;

import java.util.HashSet;

/**
 * A set of distinct values; members are compared with equals, so two equal strings or boxed
 * ints count as one member.
 */
public class IdentitySet<T> extends HashSet<T> {
    public IdentitySet() {
    }

    public final int getCount() {
        return size();
    }
}

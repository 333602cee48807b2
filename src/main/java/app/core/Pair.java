package app.core;

/**
 * Represents a pair of objects.
 *
 */
public final class Pair {
    public Object first;
    public Object second;

    /**
     * Creates a pair of two objects.
     *
     * @param aFirst  an object
     * @param aSecond another object
     */
    public Pair(Object aFirst, Object aSecond) {
        first = aFirst;
        second = aSecond;
    }

    public boolean equals(Object aOther) {
        if (aOther == null)
            return false;
        // Non-pairs compare unequal; members are compared with ObjectUtils.sameRef, not equals.
        Pair other = ComponentLocator.castOrNull(aOther, Pair.class);
        if (other == null)
            return false;
        return ObjectUtils.sameRef(first, other.first) && ObjectUtils.sameRef(second, other.second);
    }

    public int hashCode() {
        // Throws NullPointerException if either member is null.
        return first.hashCode() ^ second.hashCode();
    }
}

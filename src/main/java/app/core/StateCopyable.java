package app.core;

/**
 * A digest whose running state can be saved and put back, so a common prefix is hashed once.
 */
public interface StateCopyable {
    /**
     * A new object holding a copy of this one's state.
     */
    StateCopyable copy();

    /**
     * Replaces this object's state with a copy of the given one's, which must be of the same type.
     */
    void restoreFrom(StateCopyable state);
}

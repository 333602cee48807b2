package app.core;

/**
 * Something that must be finished once all its input has been handed to it.
 */
public interface Finishable {
    void finish() throws Exception;
}

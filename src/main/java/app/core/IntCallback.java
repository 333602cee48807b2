package app.core;

/**
 * Receives an int value found by a lookup.
 */
public interface IntCallback {
    void accept(int value);
}

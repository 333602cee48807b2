package app.core;

/**
 * A check that answers whether something may go on; asking it may also record that the
 * situation it watches for happened, as a decoder's error handler does.
 */
public abstract class AbstractFlag {
    public abstract boolean isReady();
}

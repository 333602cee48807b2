/*
 * Abstract source that reports readiness and an item count and opens an OutputPosition.
 */
package app.core;

public abstract class Source {
    public abstract boolean isReady();

    public abstract int count();

    public abstract OutputPosition open() throws Exception;

}

package app.core;

/**
 * A value made on first use: get calls create once and keeps the result.
 */
public abstract class LazyRef<T> {
    private volatile T value;

    public abstract T create();

    public final T get() {
        T result = value;
        if (result == null) {
            synchronized (this) {
                result = value;
                if (result == null) {
                    result = create();
                    value = result;
                }
            }
        }
        return result;
    }
}

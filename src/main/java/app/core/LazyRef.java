package app.core;

public abstract class LazyRef<T> {
}

package app.core;

/**
 * Hands out an object each time get is called; subclasses decide whether it is new or shared.
 */
public abstract class SupplierBase<T> implements Supplier<T> {
    public abstract T get();
}

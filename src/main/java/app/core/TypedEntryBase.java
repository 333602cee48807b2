package app.core;

/**
 * WriterFactory 的空抽象基类。
 */
public abstract class TypedEntryBase<T extends Resource> implements WriterFactory<T> {

}

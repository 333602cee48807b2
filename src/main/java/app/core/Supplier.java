package app.core;

/**
 * Supplies values of specified type.
 */
public interface Supplier<T> {

	/**
	 * Gets value.
	 *
	 * @return Object of specified type.
	 */
	T get();
}

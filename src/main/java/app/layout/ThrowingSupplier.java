package app.layout;

/**
 * Supplies text properties; the supplier method may throw.
 */
public interface ThrowingSupplier {
	/**
	 * Declared to throw Exception, so every caller must catch it or propagate it.
	 */
	TextProperties2 get() throws Exception;
}

package app.core;

/**
 * Thrown when internal assertion fails.
 */
public final class InternalAssertionError extends AssertionError {

	/** The cause. */
	public final Throwable cause;

	/**
	 * Creates new InternalAssertionError.
	 *
	 * @param message the message
	 */
	public InternalAssertionError(String message) {
		this(message, null);
	}

	/**
	 * Creates new InternalAssertionError.
	 *
	 * @param message the message
	 * @param cause the cause
	 */
	public InternalAssertionError(String message, Throwable cause) {
		// The cause is kept in a field and returned by getCause instead of being passed to the
		// superclass. It is null from the one-argument constructor.
		super(message);
		this.cause = cause;
	}

	@Override
	public final Throwable getCause() {
		return cause;
	}
}

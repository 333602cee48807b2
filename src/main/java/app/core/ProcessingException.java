/*
 * A chained exception type that carries a message and an underlying cause.
 */
package app.core;

public final class ProcessingException extends ChainedException {
	public ProcessingException(String s, Throwable throwable) {
		super(s, throwable);
	}
}

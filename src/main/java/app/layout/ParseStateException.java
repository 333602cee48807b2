/*
 * An IllegalStateException subtype that carries only a message.
 */
package app.layout;

public final class ParseStateException extends IllegalStateException {

	public ParseStateException(String msg) {
		super(msg);
	}
}

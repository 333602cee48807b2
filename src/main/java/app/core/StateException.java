/*
 * An IllegalStateException subtype that carries only a message.
 */
package app.core;

public final class StateException extends IllegalStateException {
    public StateException(String str) {
        super(str);
    }
}

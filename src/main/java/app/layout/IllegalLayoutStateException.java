/*
 * IllegalStateException subclass that only passes its message upward.
 */
package app.layout;

public final class IllegalLayoutStateException
extends IllegalStateException {
    public IllegalLayoutStateException(String string) {
        super(string);
    }
}

/*
 * Unchecked exception that keeps a cause in its own field, which getCause returns.
 */
package app.core;

public final class WrappedException3 extends IllegalStateException {
    public Throwable cause;

    public WrappedException3(String m, Throwable t) {
        super(m);
        cause = t;
    }

    @Override
    public final Throwable getCause() {
        return cause;
    }
}

/*
 * Reads and clears the current thread's interrupt flag, and throws an unchecked exception wrapping
 * an InterruptedException when the flag was set.
 */
package app.layout;

public final class InterruptCheck {
    public static void checkInterrupted() {
        if (Thread.interrupted()) {
            throw new RuntimeException(new InterruptedException("Aspose.Words has been interrupted by a user request."));
        }
    }
}

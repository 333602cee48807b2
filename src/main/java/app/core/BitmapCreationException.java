/*
 * Unchecked exception whose message is the caller's detail placed after a fixed explanation about
 * bitmap creation.
 */
package app.core;

public final class BitmapCreationException extends IllegalStateException {
    public BitmapCreationException(String message) {
        super("Could not create the bitmap with the specified parameters: " + message);
    }
}

/*
 * Callback that writes one drawing shape and may throw.
 */
package app.layout;

public interface ElementWriter2 {
    void write(DrawingShape s) throws Exception;
}

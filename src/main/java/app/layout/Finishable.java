/*
 * Declares a single finish step, with no checked exceptions declared.
 */
package app.layout;

public interface Finishable {
    void finish();
}

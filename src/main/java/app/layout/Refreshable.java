/*
 * Callback contract with one parameterless refresh operation and no result.
 */
package app.layout;

public interface Refreshable {

    void refresh();
}

/*
 * Lets an object report whether it is currently enabled.
 */
package app.core;

public interface Enableable {
    boolean isEnabled();
}

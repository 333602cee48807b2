/*
 * Holds two independent boolean switches, both false until they are set.
 */
package app.layout;

public final class Flags {
    public boolean flagOne;
    public boolean flagTwo;
}

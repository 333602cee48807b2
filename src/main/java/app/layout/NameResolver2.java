/*
 * Maps a given name to another string through a single method.
 */
package app.layout;

public interface NameResolver2 {

    String resolve(final String name);
}

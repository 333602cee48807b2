/*
 * An empty class whose only member is the implicit public no-argument constructor.
 */
package app.core;

public class KeyResolver {
}

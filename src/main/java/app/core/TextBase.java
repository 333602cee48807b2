/*
 * Abstract class with no members of its own, giving subclasses a common supertype but no state or
 * behaviour.
 */
package app.core;

public abstract class TextBase {
}

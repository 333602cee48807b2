/*
 * Abstract base with no members of its own; subclasses supply every Handler2 method.
 */
package app.core;

public abstract class AbstractFilter implements Handler2 {

}

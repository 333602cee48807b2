/*
 * Declares an empty ValueHolder3 subclass that adds no members.
 */
package app.layout;

public class DefaultBase extends ValueHolder3 {
}

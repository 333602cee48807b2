/*
 * Declares an empty abstract base type with no members.
 */
package app.layout;

public abstract class AbstractNode {
}

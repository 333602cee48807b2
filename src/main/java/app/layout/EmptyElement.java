/*
 * ElementList7 subtype with no members of its own.
 */
package app.layout;

public final class EmptyElement extends ElementList7 {
}

/*
 * Declares an empty final class with no members that cannot be subclassed.
 */
package app.layout;

public final class FieldResult {
}

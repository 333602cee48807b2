/*
 * Declares an empty final class with no members, so its instances carry no state.
 */
package app.layout;

public final class FormatSpec {
}

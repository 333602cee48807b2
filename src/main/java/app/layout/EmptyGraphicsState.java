/*
 * A final subclass of app.core.TableRow that adds no members.
 */
package app.layout;

public final class EmptyGraphicsState extends app.core.TableRow {
}

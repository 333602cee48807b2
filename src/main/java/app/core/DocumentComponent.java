/*
 * Marker interface that adds no members to NamedValue2.
 */
package app.core;

public interface DocumentComponent extends NamedValue2 {
}

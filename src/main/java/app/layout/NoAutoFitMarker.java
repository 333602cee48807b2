/*
 * Adds no members; all its behavior comes from CloneableBase.
 */
package app.layout;

public class NoAutoFitMarker extends CloneableBase {
}

/*
 * Declares no members beyond those inherited from KeyParamsBase.
 */
package app.core;

public interface KeyMarker extends KeyParamsBase {
}

/*
 * Marker interface with no methods, implemented by KeyPairParameters.
 */
package app.core;

public interface KeyPairMarker {
}

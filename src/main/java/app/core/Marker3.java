package app.core;

/**
 * Marker interface without members.
 */
public interface Marker3 {
}

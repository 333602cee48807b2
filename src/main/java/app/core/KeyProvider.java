package app.core;

/**
 * Supplies raw key bytes wherever a KeyPairMarker is expected.
 */
public interface KeyProvider extends KeyPairMarker {
    byte[] getKey();
}

package app.core;

/**
 * Checks a signature: the signed data is written to its output stream, then verify tells whether
 * the signature matches it under the key the verifier was made with.
 */
public interface Verifier<T extends Resource> {
    T getParameters();

    ColorSpace2 getOutputStream();

    boolean verify(byte[] signature);
}

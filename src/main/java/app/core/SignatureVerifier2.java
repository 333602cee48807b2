/*
 * Verifies a hash against a signature given as two big integers.
 */
package app.core;

public interface SignatureVerifier2
{
	boolean verify(byte[] hash, java.math.BigInteger r, java.math.BigInteger s);
}

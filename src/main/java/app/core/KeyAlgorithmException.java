/*
 * Exception whose message appends ": " and the key algorithm's name to the given text.
 */
package app.core;

public final class KeyAlgorithmException extends CryptoException3
{
	public KeyAlgorithmException(String errText, ResourceKey keyAlgorithm)
	{
		super(errText + ": " + keyAlgorithm.getName());
	}
}

/*
 * Provider that splits a scalar into an array of BigInteger parts.
 */
package app.core;

import java.math.BigInteger;

public interface ScalarSplitter extends Provider
{
	public abstract BigInteger[] decomposeScalar(BigInteger scalar);
}

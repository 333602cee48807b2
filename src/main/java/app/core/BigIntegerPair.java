/*
 * Immutable holder of two BigInteger values, X and Y, fixed at construction.
 */
package app.core;

import java.math.BigInteger;

public final class BigIntegerPair {
	public final BigInteger X;
	public final BigInteger Y;
	
	public BigIntegerPair(BigInteger x, BigInteger y) {
		X = x;
		Y = y;
	}
}

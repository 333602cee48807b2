/*
 * Holds an RSA private key in Chinese Remainder Theorem form. The modulus and private exponent go
 * to the parent pair; the public exponent, primes, CRT exponents and coefficient are kept here.
 */
package app.core;

import java.math.BigInteger;

public final class RsaPrivateCrtKeyParams extends BigIntegerPair2 {
	public BigInteger e;
	public BigInteger p;
	public BigInteger q;
	public BigInteger dP;
	public BigInteger dQ;
	public BigInteger qInv;

	public RsaPrivateCrtKeyParams(BigInteger modulus, BigInteger publicExponent, BigInteger privateExponent, BigInteger p, BigInteger q, BigInteger dP, BigInteger dQ,
	                              BigInteger qInv) {
		// The superclass receives a true flag with the modulus and private exponent. No argument
		// is checked for null or consistency.
		super(true, modulus, privateExponent);
		this.e = publicExponent;
		this.p = p;
		this.q = q;
		this.dP = dP;
		this.dQ = dQ;
		this.qInv = qInv;
	}

	public final BigInteger getP() {
		return p;
	}

	public final BigInteger getPublicExponent() {
		return e;
	}

	public final BigInteger getQ() {
		return q;
	}

	public final BigInteger getQInv() {
		return qInv;
	}

	public final BigInteger getDQ() {
		return dQ;
	}

	public final BigInteger getDP() {
		return dP;
	}
}

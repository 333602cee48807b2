/*
 * Holds x, y and z coordinates as BigIntegers with value equality. equals compares the three
 * coordinates exactly, with no normalization, and hashCode XORs their hashes, which keeps it
 * consistent with equals.
 */
package app.core;

import java.math.BigInteger;

public final class JacobianPoint implements KeyPairMarker
{
	public BigInteger z;
	public BigInteger x;
	public BigInteger y;

	public JacobianPoint(BigInteger x, BigInteger y, BigInteger z)
	{
		this.z = z;
		this.x = x;
		this.y = y;
	}

	public final BigInteger getZ()
	{
		return this.z;
	}

	public final BigInteger getX()
	{
		return this.x;
	}

	public final BigInteger getY()
	{
		return this.y;
	}

	@Override
	public final boolean equals(Object obj)
	{
		if (!(obj instanceof JacobianPoint))
			return false;
		JacobianPoint other = (JacobianPoint)obj;
		return other.x.equals(this.x) && other.y.equals(this.y) && other.z.equals(this.z);
	}

	@Override
	public final int hashCode()
	{
		return this.x.hashCode() ^ this.y.hashCode() ^ this.z.hashCode();
	}
}

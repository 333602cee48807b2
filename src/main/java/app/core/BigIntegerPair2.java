/*
 * Carries two big integers, stored from the constructor's r and s arguments, together with a
 * success flag that is passed on to the BooleanValue base.
 */
package app.core;

public class BigIntegerPair2 extends app.core.BooleanValue
{
	public java.math.BigInteger rawFirst;

	public java.math.BigInteger rawSecond;

	public final java.math.BigInteger getRawSecond()
	{
		return this.rawSecond;
	}

	public final java.math.BigInteger getRawFirst()
	{
		return this.rawFirst;
	}

	public BigIntegerPair2(boolean success, java.math.BigInteger r, java.math.BigInteger s)
	{
		super(success);
		this.rawFirst = r;
		this.rawSecond = s;
	}
}

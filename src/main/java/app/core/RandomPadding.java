/*
 * Fills the tail of a block with random bytes, or with zeros when no SecureRandom is set. The
 * final byte records the pad length.
 */
package app.core;

public final class RandomPadding implements app.core.CipherEngine
{
	public java.security.SecureRandom random;

	public RandomPadding()
	{
		this.random = null;
	}

	@Override
	public final void init(java.security.SecureRandom random)
		throws java.lang.IllegalArgumentException
	{
		this.random = random;
	}

	@Override
	public final int decryptBlock(byte[] in)
		throws app.core.TextOperand
	{
		// The final byte, taken as unsigned, is the pad length. A value larger than the block is
		// reported as corruption.
		var len = in[in.length - 1] & 255;

		if (len > in.length)
			throw new app.core.TextOperand("pad block corrupted");

		return len;
	}

	@Override
	public final int encryptBlock(byte[] in, int inOff)
	{
		// For example, a 16-byte block with inOff 13 gets 3 as the code, two filler bytes, and
		// then 3 as the last byte.
		var code = (byte)(in.length - inOff);

		for (; inOff < (in.length - 1); inOff++)
		{
			if (this.random == null)
				in[inOff] = 0;
			else
				in[inOff] = (byte)random.nextInt();
		}

		in[inOff] = code;

		return code;
	}
}

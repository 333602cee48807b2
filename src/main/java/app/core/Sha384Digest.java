/*
 * Provides the SHA-384 variant on top of DigestBase. It sets eight starting chaining values on
 * reset and emits the first six 64-bit words as a 48-byte result. copy and restoreFrom move the
 * base state between instances.
 */
package app.core;

public final class Sha384Digest extends app.core.DigestBase
{
	public Sha384Digest()
	{
	}

	public Sha384Digest(Sha384Digest t)
	{
		super(t);
	}

	@Override
	public final java.lang.String getAlgorithmName()
	{
		return "SHA-384";
	}

	@Override
	public final int getDigestLength()
	{
		return 48;
	}

	@Override
	public final app.core.StateCopyable copy()
	{
		return new Sha384Digest(this);
	}

	@Override
	public final void restoreFrom(app.core.StateCopyable state)
	{
		// The cast throws if the state came from a different digest type.
		super.copyFrom((Sha384Digest)state);
	}

	@Override
	public final void reset()
	{
		super.reset();

		h0 = -3766243637369397544L;
		h1 = 7105036623409894663L;
		h2 = -7973340178411365097L;
		h3 = 1526699215303891257L;
		h4 = 7436329637833083697L;
		h5 = -8163818279084223215L;
		h6 = -2662702644619276377L;
		h7 = 5167115440072839076L;
	}

	@Override
	public final int doFinal(byte[] outputBuffer, int outputOffset)
	{
		finish();

		IntArrayUtil.writeLong(h0, outputBuffer, outputOffset);
		IntArrayUtil.writeLong(h1, outputBuffer, outputOffset + 8);
		IntArrayUtil.writeLong(h2, outputBuffer, outputOffset + 16);
		IntArrayUtil.writeLong(h3, outputBuffer, outputOffset + 24);
		IntArrayUtil.writeLong(h4, outputBuffer, outputOffset + 32);
		IntArrayUtil.writeLong(h5, outputBuffer, outputOffset + 40);

		// Resetting after output lets the same instance start a new hash straight away.
		reset();

		return 48;
	}
}

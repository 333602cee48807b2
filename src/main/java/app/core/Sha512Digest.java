/*
 * SHA-512 digest built on DigestBase. reset loads the eight 64-bit initial hash words. doFinal
 * calls finish, then writes h0 to h7 as 8-byte values into 64 consecutive bytes of out. copy and
 * restoreFrom take and restore snapshots of the running state.
 */
package app.core;

public final class Sha512Digest extends DigestBase
{
  public Sha512Digest()
  {
  }

  public Sha512Digest(Sha512Digest t)
  {
    super(t);
  }

  @Override
  public final int getDigestLength() {
    return 64;
  }

  @Override
  public final int doFinal(byte[] out, int outOff) {
    finish();

    ByteConversion.longToBytes(h0, out, outOff);
    ByteConversion.longToBytes(h1, out, outOff + 8);
    ByteConversion.longToBytes(h2, out, outOff + 16);
    ByteConversion.longToBytes(h3, out, outOff + 24);
    ByteConversion.longToBytes(h4, out, outOff + 32);
    ByteConversion.longToBytes(h5, out, outOff + 40);
    ByteConversion.longToBytes(h6, out, outOff + 48);
    ByteConversion.longToBytes(h7, out, outOff + 56);

    // Resetting after output means the next update calls begin a new message on the same instance.
    reset();

    return 64;
  }

  @Override
  public final StateCopyable copy()
  {
    return new Sha512Digest(this);
  }

  @Override
  public final void restoreFrom(StateCopyable other)
  {
    // The cast throws ClassCastException if other is not a Sha512Digest.
    copyFrom((Sha512Digest)other);
  }

  @Override
  public final void reset()
  {
    super.reset();

    this.h0 = 7640891576956012808L;
    this.h1 = -4942790177534073029L;
    this.h2 = 4354685564936845355L;
    this.h3 = -6534734903238641935L;
    this.h4 = 5840696475078001361L;
    this.h5 = -7276294671716946913L;
    this.h6 = 2270897969802886507L;
    this.h7 = 6620516959819538809L;
  }

  @Override
  public final String getAlgorithmName()
  {
    return "SHA-512";
  }
}

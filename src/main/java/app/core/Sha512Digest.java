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

    // Eight 64-bit state words fill 64 bytes in 8-byte steps, so out needs 64 bytes free from
    // outOff.
    ByteConversion.longToBytes(state1, out, outOff);
    ByteConversion.longToBytes(state2, out, outOff + 8);
    ByteConversion.longToBytes(state3, out, outOff + 16);
    ByteConversion.longToBytes(state4, out, outOff + 24);
    ByteConversion.longToBytes(state5, out, outOff + 32);
    ByteConversion.longToBytes(state6, out, outOff + 40);
    ByteConversion.longToBytes(state7, out, outOff + 48);
    ByteConversion.longToBytes(state8, out, outOff + 56);

    // Resetting after output lets the same instance hash new input.
    reset();

    return 64;
  }

  @Override
  public final Linkable copy()
  {
    return new Sha512Digest(this);
  }

  @Override
  public final void restore(Linkable other)
  {
    // other must be a Sha512Digest, or the cast throws.
    copyFrom((Sha512Digest)other);
  }

  @Override
  public final void reset()
  {
    super.reset();

    // Fixed starting state; changing any value alters every digest produced.
    this.state1 = 7640891576956012808L;
    this.state2 = -4942790177534073029L;
    this.state3 = 4354685564936845355L;
    this.state4 = -6534734903238641935L;
    this.state5 = 5840696475078001361L;
    this.state6 = -7276294671716946913L;
    this.state7 = 2270897969802886507L;
    this.state8 = 6620516959819538809L;
  }

  @Override
  public final String getAlgorithmName()
  {
    return "SHA-512";
  }
}

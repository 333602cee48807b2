package app.core;

/**
 * Contract for a message digest: bytes are fed through update, then doFinal writes the result into
 * out starting at outOff and returns a length, and reset starts over.
 */
public abstract interface Digest
{
  public abstract int getDigestLength();

  public abstract String getAlgorithmName();

  public abstract void update(byte input);

  public abstract void update(byte[] input, int offset, int length);

  public abstract int doFinal(byte[] out, int outOff);

  public abstract void reset();
}

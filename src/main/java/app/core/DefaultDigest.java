package app.core;

import java.io.ByteArrayOutputStream;

/**
 * The digest of a signature over data that is already hashed: it gathers its input and gives it
 * back unchanged.
 */
public final class DefaultDigest implements Digest {
    public final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    @Override
    public final String getAlgorithmName() {
        return "NULL";
    }

    /** The number of bytes gathered so far, which doFinal writes out. */
    @Override
    public final int getDigestLength() {
        return buffer.size();
    }

    @Override
    public final void update(byte in) {
        buffer.write(in);
    }

    @Override
    public final void update(byte[] in, int inOff, int len) {
        buffer.write(in, inOff, len);
    }

    @Override
    public final int doFinal(byte[] out, int outOff) {
        byte[] data = buffer.toByteArray();
        System.arraycopy(data, 0, out, outOff, data.length);
        reset();
        return data.length;
    }

    @Override
    public final void reset() {
        buffer.reset();
    }
}

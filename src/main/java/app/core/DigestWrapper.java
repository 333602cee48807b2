/*
 * Adapts a hash digest to the ByteStream interface. The constructor picks the digest by numeric
 * code, write feeds bytes into it, read finalizes it and copies out the hash, and reset clears it
 * for reuse. Codes 1 to 5 resolve through HashSpecs and code 8 through ExtraHashSpecs.
 * getAlgorithm maps the same codes to their identifiers, and any other code throws
 * IllegalStateException in both places.
 */
package app.core;

import java.io.IOException;

public final class DigestWrapper implements ByteStream {

    public ByteSource2 digest;

    public DigestWrapper(int algorithm) {
        Object algorithmInstance;
        switch (algorithm) {
            case 1:
                algorithmInstance = HashSpecs.CODE_1;
                break;
            case 2:
                algorithmInstance = HashSpecs.CODE_2;
                break;
            case 3:
                algorithmInstance = HashSpecs.CODE_3;
                break;
            case 4:
                algorithmInstance = HashSpecs.CODE_4;
                break;
            case 5:
                algorithmInstance = HashSpecs.CODE_5;
                break;
            case 8:
                algorithmInstance = ExtraHashSpecs.CODE_8;
                break;
            default:
                throw new IllegalStateException("Unsupported hash algorithm: " + algorithm);
        }
        // The factory is chosen by the spec's class, because the two spec sets are created by
        // different factories.
        digest = algorithmInstance instanceof HashSpecs.Spec ?
                new HashSpecs.Factory<>().create((HashSpecs.Spec) algorithmInstance) :
                new ExtraHashSpecs.Factory().create((ExtraHashSpecs.Spec) algorithmInstance);
    }

    public static KeyMarker getAlgorithm(int hashAlgorithm) {
        switch (hashAlgorithm) {
            case 1:
                return HashSpecs.Ids.CODE_1;
            case 2:
                return HashSpecs.Ids.CODE_2;
            case 3:
                return HashSpecs.Ids.CODE_3;
            case 4:
                return HashSpecs.Ids.CODE_4;
            case 5:
                return HashSpecs.Ids.CODE_5;
            case 8:
                return ExtraHashSpecs.Ids.CODE_8;
            default:
                throw new IllegalStateException("Unsupported hash algorithm: " + hashAlgorithm);
        }
    }

    @Override
    public final int available() {
        return digest.size();
    }

    @Override
    public final int read(byte[] buffOut) {
        // Flushes and closes the digest's dictionary before taking the bytes, and ignores an
        // IOException from either step. buffOut must be at least as long as the hash, or
        // System.arraycopy throws IndexOutOfBoundsException.
        try {
            digest.getDictionary().flush();
            digest.getDictionary().close();
        }
        catch (IOException io) {
        }
        byte[] buffer = digest.getBytes();
        System.arraycopy(buffer, 0, buffOut, 0, buffer.length);
        return buffer.length;
    }

    @Override
    public final void write(byte[] buffer, int length) {
        // Only the first length bytes of buffer are hashed.
        digest.getDictionary().update(buffer, 0, length);
    }

    @Override
    public final void reset() {
        digest.reset();
    }
}

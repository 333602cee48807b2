package app.core;

/**
 * Hashing helpers: a one-shot digest through a ByteStream, and a content hash of a byte array.
 */
public final class HashUtils {
    private HashUtils() {
    }

    /** Digests the first length bytes of data with a freshly reset digest. */
    public static byte[] compute(ByteStream digest, byte[] data, int length) {
        digest.reset();
        digest.write(data, length);
        byte[] result = new byte[digest.available()];
        digest.read(result);
        return result;
    }

    /** A hash of the array's contents; equal contents hash alike. */
    public static long hash(byte[] data) {
        return ByteArrays.hash(data);
    }
}

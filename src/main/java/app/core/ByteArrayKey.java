package app.core;

/**
 * A key built from the digest of a byte array.
 */
public final class ByteArrayKey {

    public byte[] bytes;
    public ClassId key;
    public int hash;

    public static ByteArrayKey EMPTY = new ByteArrayKey(new byte[0]);

    /**
     * Creates a new {@link ByteArrayKey} object.
     *
     * @param bytes used as input
     */
    public ByteArrayKey(final byte[] bytes) {
        // bytes holds the digest of the input, not the input itself.
        ByteStream messageDigest = CryptoUtils.newHashById(5);
        if (bytes != null) {
            this.bytes = ByteCodec.transform(messageDigest, bytes, bytes.length);
        } else {
            // Null reuses the digest of an empty array, so null and an empty array give equal
            // keys.
            this.bytes = EMPTY.bytes;
        }
        hash = computeHash(this.bytes);
        this.key = toKey(this.bytes);
    }

    /**
     * Computes the hash code of a byte array.
     *
     * @param data values of which the hash shall be computed
     * @return computed hash
     */
    public static int computeHash(byte[] data) {
        // Bytes are treated as unsigned, so {0x01} hashes to 31 + 1 = 32.
        if (data == null) {
            return 0;
        }
        int hash = 1;
        for (int index = 0, len = data.length; index < len; index++) {
            hash = (31 * hash) + (data[index] & 0xff);
        }
        return hash;
    }

    /**
     * From every fourth byte of a byte array, a {@link ClassId} key is created.
     *
     * @param bytes to be used or key creation
     * @return newly created {@link ClassId}
     */
    public static ClassId toKey(final byte[] bytes) {
        // Takes bytes 0, 4, 8 and so on into 16 slots, so input longer than 64 bytes overruns. A
        // 32-byte digest fills slots 0..7 and leaves the rest zero.
        byte[] hash = new byte[16];
        for (int i = 0, j = 0; i < bytes.length; i += 4, j++) {
            hash[j] = bytes[i];
        }
        return new ClassId(hash);
    }

    /**
     * Compares two {@link ByteArrayKey} objects on a byte based level.
     *
     * @param otherKey first key
     * @param internKey second key
     * @return {True} if both have the same byte values, otherwise {False}
     */
    public static boolean bytesEqual(final ByteArrayKey otherKey,
                                     final ByteArrayKey internKey) {
        // equals compares hashes only, so the byte loop is what rules out collisions.
        if (!otherKey.equals(internKey)) {
            return false;
        }

        if (internKey.bytes.length != otherKey.bytes.length) {
            return false;
        }

        for (int i = 0; i < internKey.bytes.length; i++) {
            if (internKey.bytes[i] != otherKey.bytes[i]) {
                return false;
            }
        }
        return true;
    }


    /**
     * Returns the bytes of the {@link ClassId} of this {@link ByteArrayKey}
     * @return bytes of {@link #key}
     */
    public final byte[] getKey() {
        return key.getBytes();
    }

    @Override
    public final boolean equals(final Object object) {
        if (object == null) {
            return false;
        }
        if (!(object instanceof ByteArrayKey)) {
            return false;
        }
        // Equality uses the hash alone; two different digests with the same hash compare equal.
        // Use bytesEqual for an exact match.
        return hash == object.hashCode();
    }

    @Override
    public final int hashCode() {
        return hash;
    }

}

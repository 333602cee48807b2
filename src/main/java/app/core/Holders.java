package app.core;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Small shared holders of the crypto and geometry code: the default digest label of signature
 * parameters, a mutable reference for out-parameters, and the digest for a digest label.
 */
public final class Holders {
    private Holders() {
    }

    public static final class Defaults {
        private Defaults() {
        }

        /** The digest signature parameters use when none is given: SHA-1. */
        public static final EnumLabel defaultLabel = HashSpecs.Ids.CODE_1;
    }

    /** A value a method sets for its caller. */
    public static final class ValueHolder<T> {
        public T value;

        public ValueHolder(T value) {
            this.value = value;
        }

        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }
    }

    /**
     * A new digest for the label: the library's own SHA-2 engines by name, any other algorithm
     * through the platform's MessageDigest.
     */
    public static Digest digestFor(EnumLabel label) {
        String name = label.getName();
        switch (name) {
            case "SHA-224":
                return new SHA224Digest();
            case "SHA-256":
                return new Sha256Digest();
            case "SHA-384":
                return new Sha384Digest();
            case "SHA-512":
                return new Sha512Digest();
            default:
                try {
                    return new PlatformDigest(MessageDigest.getInstance(name));
                } catch (NoSuchAlgorithmException e) {
                    throw new IllegalArgumentException("Unknown digest: " + name, e);
                }
        }
    }

    /** A Digest over a platform MessageDigest. */
    public static final class PlatformDigest implements Digest {
        public final MessageDigest digest;

        public PlatformDigest(MessageDigest digest) {
            this.digest = digest;
        }

        @Override
        public int getDigestLength() {
            return digest.getDigestLength();
        }

        @Override
        public String getAlgorithmName() {
            return digest.getAlgorithm();
        }

        @Override
        public void update(byte input) {
            digest.update(input);
        }

        @Override
        public void update(byte[] input, int offset, int length) {
            digest.update(input, offset, length);
        }

        @Override
        public int doFinal(byte[] out, int outOff) {
            byte[] result = digest.digest();
            System.arraycopy(result, 0, out, outOff, result.length);
            return result.length;
        }

        @Override
        public void reset() {
            digest.reset();
        }
    }
}

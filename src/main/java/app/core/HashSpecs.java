package app.core;

/**
 * The approved (FIPS 180) digests by the codes DigestWrapper takes: 1 SHA-1, 2 SHA-224, 3 SHA-256,
 * 4 SHA-384, 5 SHA-512. Ids holds their algorithm labels, the CODE_ constants their specs, and
 * Factory makes a digest calculator for a spec.
 */
public final class HashSpecs {
    private HashSpecs() {
    }

    public enum Variant {
        SHA1, SHA224, SHA256, SHA384, SHA512
    }

    public static final class Ids {
        private Ids() {
        }

        public static final EnumLabel CODE_1 = new EnumLabel("SHA-1", Variant.SHA1);
        public static final EnumLabel CODE_2 = new EnumLabel("SHA-224", Variant.SHA224);
        public static final EnumLabel CODE_3 = new EnumLabel("SHA-256", Variant.SHA256);
        public static final EnumLabel CODE_4 = new EnumLabel("SHA-384", Variant.SHA384);
        public static final EnumLabel CODE_5 = new EnumLabel("SHA-512", Variant.SHA512);
    }

    public static final Spec CODE_1 = new Spec(Ids.CODE_1);
    public static final Spec CODE_2 = new Spec(Ids.CODE_2);
    public static final Spec CODE_3 = new Spec(Ids.CODE_3);
    public static final Spec CODE_4 = new Spec(Ids.CODE_4);
    public static final Spec CODE_5 = new Spec(Ids.CODE_5);

    /** The parameters of a digest: which algorithm it is. */
    public static class Spec implements Resource {
        public final EnumLabel label;

        public Spec(EnumLabel label) {
            this.label = label;
        }

        @Override
        public final EnumLabel getAlgorithm() {
            return label;
        }
    }

    public static final class Factory<T extends Spec> {
        public ByteSource2<T> create(T spec) {
            return new Calculator<T>(Holders.digestFor(spec.getAlgorithm()));
        }
    }

    /**
     * Feeds what is written to its stream into a digest; getBytes finishes the digest, which
     * starts over for the next message.
     */
    public static final class Calculator<T> implements ByteSource2<T> {
        public final Digest digest;
        public final ColorSpace2 stream;

        public Calculator(final Digest digest) {
            this.digest = digest;
            this.stream = new ColorSpace2() {
                @Override
                public void write(int b) {
                    digest.update((byte) b);
                }

                @Override
                public void write(byte[] data, int offset, int length) {
                    digest.update(data, offset, length);
                }
            };
        }

        @Override
        public byte[] getBytes() {
            byte[] result = new byte[digest.getDigestLength()];
            digest.doFinal(result, 0);
            return result;
        }

        @Override
        public int size() {
            return digest.getDigestLength();
        }

        @Override
        public void reset() {
            digest.reset();
        }

        @Override
        public ColorSpace2 getDictionary() {
            return stream;
        }
    }
}

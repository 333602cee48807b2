package app.core;

/**
 * The digests outside the approved set by the codes DigestWrapper takes: 8 MD5. Ids holds their
 * labels, the CODE_ constants their specs, and Factory makes a digest calculator for a spec.
 */
public final class ExtraHashSpecs {
    private ExtraHashSpecs() {
    }

    public enum Variant {
        MD5
    }

    public static final class Ids {
        private Ids() {
        }

        public static final EnumLabel CODE_8 = new EnumLabel("MD5", Variant.MD5);
    }

    public static final Spec CODE_8 = new Spec(Ids.CODE_8);

    /** The parameters of a digest outside the approved set. */
    public static final class Spec implements Resource {
        public final EnumLabel label;

        public Spec(EnumLabel label) {
            this.label = label;
        }

        @Override
        public final EnumLabel getAlgorithm() {
            return label;
        }
    }

    public static final class Factory {
        public ByteSource2<Spec> create(Spec spec) {
            return new HashSpecs.Calculator<Spec>(digestFor(spec.getAlgorithm()));
        }

        /** MD5 uses the library's own engine; others go by label. */
        public static Digest digestFor(EnumLabel label) {
            return "MD5".equals(label.getName()) ? new MD5Digest() : Holders.digestFor(label);
        }
    }
}

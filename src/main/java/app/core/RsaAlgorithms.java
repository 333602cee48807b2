package app.core;

/**
 * The RSA algorithm key and the parameters of PKCS#1 v1.5 signatures, which name the digest the
 * signed data goes through.
 */
public final class RsaAlgorithms {
    public static final ResourceKey rsaAlgorithm = new ResourceKey("RSA");

    /** PKCS#1 v1.5 signatures over SHA-1; of gives the same for another digest. */
    public static final SignatureParams signatureParams = new SignatureParams(HashSpecs.Ids.CODE_1);

    private RsaAlgorithms() {
    }

    public static final class SignatureParams extends PdfBase {
        public final EnumLabel digest;

        public SignatureParams(EnumLabel digest) {
            super(rsaAlgorithm);
            this.digest = digest;
        }

        public final EnumLabel getDigest() {
            return digest;
        }

        /** The same signature scheme over the given digest. */
        public final SignatureParams of(EnumLabel digest) {
            return new SignatureParams(digest);
        }
    }
}

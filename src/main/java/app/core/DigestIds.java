package app.core;

/**
 * Resource names of the SHA digests and of their HMAC forms, as the hash and MAC choices in
 * Algorithms carry them.
 */
public final class DigestIds
{
    /**
     * A truncated SHA-512 variant names its output length in parentheses, and an HMAC appends
     * "/HMAC" to the name of its digest.
     */
    public static final class Names
    {
        public static final ResourceKey SHA1 = new ResourceKey("SHA-1");
        public static final ResourceKey SHA224 = new ResourceKey("SHA-224");
        public static final ResourceKey SHA256 = new ResourceKey("SHA-256");
        public static final ResourceKey SHA384 = new ResourceKey("SHA-384");
        public static final ResourceKey SHA512 = new ResourceKey("SHA-512");
        public static final ResourceKey SHA512_224 = new ResourceKey("SHA-512(224)");
        public static final ResourceKey SHA512_256 = new ResourceKey("SHA-512(256)");

        public static final ResourceKey SHA1_HMAC = new ResourceKey("SHA-1/HMAC");
        public static final ResourceKey SHA224_HMAC = new ResourceKey("SHA-224/HMAC");
        public static final ResourceKey SHA256_HMAC = new ResourceKey("SHA-256/HMAC");
        public static final ResourceKey SHA384_HMAC = new ResourceKey("SHA-384/HMAC");
        public static final ResourceKey SHA512_HMAC = new ResourceKey("SHA-512/HMAC");
        public static final ResourceKey SHA512_224_HMAC = new ResourceKey("SHA-512(224)/HMAC");
        public static final ResourceKey SHA512_256_HMAC = new ResourceKey("SHA-512(256)/HMAC");
    }
}

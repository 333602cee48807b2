/*
 * Declares named algorithm descriptors and the enums they select from: each enum constant wraps
 * the ResourceKey of a MAC, hash or cipher, and each descriptor class passes its own ResourceKey
 * to PdfBase and stores the chosen constant. Shared static instances fix the defaults callers pick
 * up: SHA1-based choices for the three KDF modes, SSH, IKEv2, X9.63 and Concatenation, SHA256 HMAC
 * for TLS1.2 and AES_CM for SRTP. A known-answer digest test and a factory that runs it before
 * handing out a digest complete the set.
 */
package app.core;

public final class Algorithms
{

    /**
     * PRF choices for the KDF modes: the two CMAC entries take their key from the cipher classes'
     * getAlgorithm, the HMAC entries from DigestIds.Names.
     */
    public enum MacAlgorithm
    {
        AES_CMAC(AesCiphers.CMAC.getAlgorithm()),
        TRIPLEDES_CMAC(Ciphers.cmac.getAlgorithm()),

        SHA1_HMAC(DigestIds.Names.SHA1_HMAC),
        SHA224_HMAC(DigestIds.Names.SHA224_HMAC),
        SHA256_HMAC(DigestIds.Names.SHA256_HMAC),
        SHA384_HMAC(DigestIds.Names.SHA384_HMAC),
        SHA512_HMAC(DigestIds.Names.SHA512_HMAC),
        SHA512_224_HMAC(DigestIds.Names.SHA512_224_HMAC),
        SHA512_256_HMAC(DigestIds.Names.SHA512_256_HMAC);

        public final ResourceKey name;

        MacAlgorithm(ResourceKey name)
        {
            this.name = name;
        }

        public ResourceKey getName()
        {
            return name;
        }
    }
    public final static class CounterMode extends PdfBase
    {
        public final MacAlgorithm mac;
        /**
         * Set to 8 by both constructors, whereas the feedback and double-pipeline modes store -1
         * here.
         */
        public final int counterLength;

        public CounterMode(ResourceKey name)
        {
            // A counter mode built without a MAC uses SHA1_HMAC, as the other two mode descriptors
            // do.
            this(name, MacAlgorithm.SHA1_HMAC);
        }

        public CounterMode(ResourceKey name, MacAlgorithm mac)
        {
            super(name);
            this.mac = mac;
            this.counterLength = 8;
        }
    }

    /**
     * Declaration order differs from value (BEFORE_ITERATION_DATA is declared last but has value
     * 0), so code that encodes a location must read value rather than ordinal().
     */
    public enum CounterLocation
    {
        AFTER_ITERATION_DATA(1),
        AFTER_FIXED_INPUT(2),
        BEFORE_ITERATION_DATA(0);

        public final int value;

        CounterLocation(int value)
        {
            this.value = value;
        }
    }

    public final static class FeedbackMode extends PdfBase
    {
        public final MacAlgorithm mac;
        public final int counterLength;
        public final CounterLocation location;

        public FeedbackMode(ResourceKey name)
        {
            this(name, MacAlgorithm.SHA1_HMAC);
        }

        public FeedbackMode(ResourceKey name, MacAlgorithm mac)
        {
            super(name);
            this.mac = mac;
            // Both constructors leave no counter, with length -1 and location null, so any reader
            // of location has to handle null.
            this.counterLength = -1;
            this.location = null;
        }
    }

    public final static class DoublePipelineMode extends PdfBase
    {
        public final MacAlgorithm mac;
        public final int counterLength;
        public final CounterLocation location;

        public DoublePipelineMode(ResourceKey name)
        {
            this(name, MacAlgorithm.SHA1_HMAC);
        }

        public DoublePipelineMode(ResourceKey name, MacAlgorithm mac)
        {
            super(name);
            this.mac = mac;
            this.counterLength = -1;
            this.location = null;
        }
    }

    public static final byte[] emptyBytes = new byte[1];

    /**
     * Shared instances whose mac is fixed at SHA1_HMAC; a different PRF needs a new instance built
     * through the two-argument constructor.
     */
    public final static CounterMode counterMode = new CounterMode(
            new ResourceKey("CounterMode"));

    public final static FeedbackMode feedbackMode = new FeedbackMode(
            new ResourceKey("FeedbackMode"));

    public final static DoublePipelineMode doublePipelineMode = new DoublePipelineMode(
            new ResourceKey("DoublePipelineIterationMode"));

    public static class TlsAlgorithm extends PdfBase
    {
        public TlsAlgorithm(ResourceKey name)
        {
            super(name);
        }
    }

    /**
     * TLS1.2 PRF choices, limited to three SHA-2 HMACs; the TLS1.0 and TLS1.1 descriptors carry no
     * MAC at all.
     */
    public enum Tls12Mac
    {
        SHA256_HMAC(DigestIds.Names.SHA256_HMAC), SHA384_HMAC(
                DigestIds.Names.SHA384_HMAC), SHA512_HMAC(
                DigestIds.Names.SHA512_HMAC);

        public final ResourceKey name;

        Tls12Mac(ResourceKey name)
        {
            this.name = name;
        }
    }

    public final static class Tls12Algorithm extends TlsAlgorithm
    {
        public final Tls12Mac mac;

        public Tls12Algorithm(ResourceKey name, Tls12Mac mac)
        {
            super(name);
            this.mac = mac;
        }
    }

    public enum X963Hash
    {
        SHA1(DigestIds.Names.SHA1), SHA224(DigestIds.Names.SHA224), SHA256(
                DigestIds.Names.SHA256), SHA384(DigestIds.Names.SHA384), SHA512(
                DigestIds.Names.SHA512), SHA512_224(DigestIds.Names.SHA512_224), SHA512_256(
                DigestIds.Names.SHA512_256);

        public ResourceKey getName()
        {
            return name;
        }

        public final ResourceKey name;

        private X963Hash(ResourceKey name)
        {
            this.name = name;
        }
    }

    public final static class X963Kdf extends PdfBase
    {
        /**
         * Not final, so assigning it on the shared x963Kdf or concatenationKdf instance changes
         * the hash for every user of that instance.
         */
        public X963Hash hash;

        public X963Kdf(ResourceKey name, X963Hash hash)
        {
            super(name);
            this.hash = hash;
        }
    }

    public enum Ikev2Hash
    {
        /**
         * Despite the plain hash names, each constant maps to the HMAC name of that hash.
         */
        SHA1(DigestIds.Names.SHA1_HMAC), SHA224(DigestIds.Names.SHA224_HMAC),
        SHA256(DigestIds.Names.SHA256_HMAC), SHA384(DigestIds.Names.SHA384_HMAC),
        SHA512(DigestIds.Names.SHA512_HMAC);

        public final ResourceKey name;

        Ikev2Hash(ResourceKey name)
        {
            this.name = name;
        }
    }

    public final static class Ikev2Algorithm extends PdfBase
    {
        public final Ikev2Hash hash;

        public Ikev2Algorithm(ResourceKey name, Ikev2Hash hash)
        {
            super(name);
            this.hash = hash;
        }
    }

    public static enum SshHash
    {
        SHA1(DigestIds.Names.SHA1), SHA224(DigestIds.Names.SHA224),
        SHA256(DigestIds.Names.SHA256), SHA384(DigestIds.Names.SHA384),
        SHA512(DigestIds.Names.SHA512);

        public final ResourceKey name;

        private SshHash(ResourceKey name)
        {
            this.name = name;
        }
    }

    public final static class SshAlgorithm extends PdfBase
    {
        /**
         * Not final, so assigning it on the shared sshAlgorithm changes the hash for every caller
         * that uses it.
         */
        public SshHash hash;

        public SshAlgorithm(ResourceKey name, SshHash hash)
        {
            super(name);
            this.hash = hash;
        }
    }

    public enum SrtpCipher
    {
        /**
         * The raw Supplier cast stores SELF_TEST as Supplier<CipherEngine> without a compile-time
         * check, so a mismatched type would only fail where the result of get() is used.
         */
        AES_CM(AesCiphers.CTR.getAlgorithm(), (Supplier) AesCiphers.SELF_TEST);

        public final ResourceKey name;
        public final Supplier<CipherEngine> factory;

        private SrtpCipher(ResourceKey name, Supplier factory)
        {
            this.name = name;
            this.factory = factory;
        }
    }

    public final static class SrtpAlgorithm extends PdfBase
    {
        public final app.core.Algorithms.SrtpCipher cipher;

        public SrtpAlgorithm(ResourceKey name, SrtpCipher cipher)
        {
            super(name);
            this.cipher = cipher;
        }
    }

    public final static SshAlgorithm sshAlgorithm = new SshAlgorithm(
            new ResourceKey("SSH"), SshHash.SHA1);

    public final static Ikev2Algorithm ikev2Algorithm = new Ikev2Algorithm(
            new ResourceKey("IKEv2"), Ikev2Hash.SHA1);

    public final static SrtpAlgorithm srtpAlgorithm = new SrtpAlgorithm(
            new ResourceKey("SRTP"), SrtpCipher.AES_CM);

    public final static TlsAlgorithm tls10 = new TlsAlgorithm(
            new ResourceKey("TLS1.0"));

    public final static TlsAlgorithm tls11 = new TlsAlgorithm(
            new ResourceKey("TLS1.1"));

    /**
     * The only TLS descriptor that carries a MAC; tls10 and tls11 are plain TlsAlgorithm
     * instances.
     */
    public final static Tls12Algorithm tls12 = new Tls12Algorithm(
            new ResourceKey("TLS1.2"), Tls12Mac.SHA256_HMAC);

    public final static X963Kdf x963Kdf = new X963Kdf(
            new ResourceKey("X9.63"), X963Hash.SHA1);

    /**
     * Same descriptor type and default hash as x963Kdf; only the name differs.
     */
    public final static X963Kdf concatenationKdf = new X963Kdf(
            new ResourceKey("Concatenation"), X963Hash.SHA1);

    /**
     * Known-answer test: feeds the three bytes of "abc" and compares the output with the stored
     * value, so the digest passed in must be fresh, since earlier updates would change the result.
     */
    public static final class DigestSelfTest implements ThrowingPredicate<Digest> {
        public final static byte[] abcInput = StringUtil.toBytes("abc"), expectedDigest = HexCodec2.decodeHex("900150983cd24fb0d6963f7d28e17f72");

        @Override
        public final boolean test(Digest digest) throws Exception {
            digest.update(abcInput, 0, abcInput.length);
            // Sized from the digest itself, so doFinal writes within bounds whatever the digest's
            // length is.
            final byte[] result = new byte[digest.getDigestLength()];
            digest.doFinal(result, 0);
            return ByteArrays.areEqual(result, expectedDigest);
        }
    }

    /**
     * Each call builds a fresh MD5 digest, the one DigestSelfTest's expected value is for, and
     * checks it before handing it out.
     */
    public static Supplier<Digest> digestFactory = () -> SelfTests.<Digest>checkSelfTest(Algorithms.tls10.getAlgorithm(), new MD5Digest(), new DigestSelfTest());

}

/*
 * Supplies DSA verifiers. A static source hands out DsaSigner2 instances, and each one is passed
 * through a known-answer self test before it is returned. DsaParams names the algorithm and holds
 * an optional label that picks the digest. VerifierFactory combines a self-tested signer, that
 * digest and a DsaPublicKey into a verifier. In strict mode it rejects null labels and key sizes
 * other than 1024, 2048 or 3072 bits.
 */
package app.core;

import java.math.BigInteger;

public final class DsaSupport {
    /**
     * Key naming the algorithm; it is passed to the self-test runner and to the exception raised
     * for a rejected key size.
     */
    public static final ResourceKey dsaAlgorithm = new ResourceKey("DSA", null);
    public static final DsaParams defaultParams = new DsaParams();
    public static final Supplier<DsaSigner2> signerSource;

    static {
        // Creating the first signer runs the known-answer self test.
        Supplier<DsaSigner2> source = new SignerSource((byte) 0);
        // The returned signer is discarded; the call only triggers the self test, and any
        // exception thrown here aborts class initialization.
        source.get();
        signerSource = source;
    }

    public static JacobianPoint toKeyParams(SignatureValue value) {
        // Puts the three values into the JacobianPoint constructor in the order S, T, R.
        return new JacobianPoint(value.getS(), value.getT(), value.getR());
    }

    public static Supplier getSignerSource() {
        return signerSource;
    }

    public static final class SignerSource extends SupplierBase {
        public SignerSource() {
        }

        @Override
        public final Object get() {
            // Each call builds a new signer, so no two callers share signer state.
            DsaSigner2 signer = new DsaSigner2();
            return (DsaSigner2) SelfTests.runSelfTest(dsaAlgorithm, signer, new KatSelfTest(this));
        }

        public SignerSource(byte unused) {
            this();
        }

        public static final class KatSelfTest extends ParseCallback {
            public final SignerSource owner;

            public KatSelfTest(SignerSource owner) {
                super();
                this.owner = owner;
            }

            // Signs a fixed message with a fixed key and random source, then checks that the signature verifies.
            @Override
            public final void accept(Object engine) throws Exception {
                DsaSigner2 signer = (DsaSigner2) engine;
                BigInteger p = new BigInteger("C196BA05AC29E1F9C3C72D56DFFC6154A033F1477AC88EC37F09BE6C5BB95F51C296DD20D1A28A067CCC4D4316A4BD1DCA55ED1066D438C35AEBAABF57E7DAE428782A95ECA1C143DB701FD48533A3C18F0FE23557EA7AE619ECACC7E0B51652A8776D02A425567DED36EABD90CA33A1E8D988F0BBB92D02D1D20290113BB562CE1FC856EEB7CDD92D33EEA6F410859B179E7E789A8F75F645FAE2E136D252BFFAFF89528945C1ABE705A38DBC2D364AADE99BE0D0AAD82E5320121496DC65B3930E38047294FF877831A16D5228418DE8AB275D7D75651CEFED65F78AFC3EA7FE4D79B35F62A0402A1117599ADAC7B269A59F353CF450E6982D3B1702D9CA83", 16);
                BigInteger q = new BigInteger("90EAF4D1AF0708B1B612FF35E0A2997EB9E9D263C9CE659528945C0D", 16);
                BigInteger g = new BigInteger("A59A749A11242C58C894E9E5A91804E8FA0AC64B56288F8D47D51B1EDC4D65444FECA0111D78F35FC9FDD4CB1F1B79A3BA9CBEE83A3F811012503C8117F98E5048B089E387AF6949BF8784EBD9EF45876F2E6A5A495BE64B6E770409494B7FEE1DBB1E4B2BC2A53D4F893D418B7159592E4FFFDF6969E91D770DAEBD0B5CB14C00AD68EC7DC1E5745EA55C706C4A1C5C88964E34D09DEB753AD418C1AD0F4FDFD049A955E5D78491C0B7A2F1575A008CCD727AB376DB6E695515B05BD412F5B8C2F4C77EE10DA48ABD53F5DD498927EE7B692BBBCDA2FB23A516C5B4533D73980B2A3B60E384ED200AE21B40D273651AD6060C13D97FD69AA13C5611A51B9085", 16);

                ElGamalKeyPairGenerator kpGen = new ElGamalKeyPairGenerator();
                // The key generator gets fixed bytes and the p, q, g values above, so every run of
                // the test uses the same key pair.
                kpGen.init(new RandomKeyGenerator(new BigIntFieldElement(HexCodec2.decodeHex("947813B589EDBA642411AD79205E43CE9B859327A4F84CF4B02628DB058A7B22771EA1852903711B")), new JacobianPoint(p, q, g)));
                HaPair pair = kpGen.generateKeyPair();
                // Signs with the pair's second element and a fixed random source; the check below
                // verifies with the first element.
                signer.init(true,
                        new ParametersWithRandom(pair.getSecond(), new FieldElementBase(new FieldElementBase.FieldValue("735959CC4463B8B440E407EECA8A473BF6A6D1FE657546F67D401F05"), new FieldElementBase.Bytes(HexCodec2.decodeHex("01020304")))));
                byte[] message = HexCodec2.decodeHex("23097D223405D8228642A477BDA255B32AADBCE4BDA0B3F7E36C9DA7");
                BigInteger[] sig = signer.generateSignature(message);

                signer.init(false, pair.getFirst());
                if (!signer.verify(message, sig[0], sig[1])) {
                    // Reports a failed verification through ParseCallback.fail with a fixed
                    // message.
                    ParseCallback.fail("KAT signature not verified");
                }
            }
        }
    }

    public static final class DsaParams extends PdfBase {
        /**
         * Label used by createVerifier to choose the digest; when it is null, DefaultDigest is
         * used instead.
         */
        public final EnumLabel keyParams;

        public DsaParams() {
            super(dsaAlgorithm);
            this.keyParams = Holders.Defaults.defaultLabel;
        }

        public static EnumLabel keyParamsOf(DsaParams params) {
            return params.keyParams;
        }

        public static DsaParams of(EnumLabel keyParams) {
            return new DsaParams(keyParams);
        }

        public DsaParams(EnumLabel keyParams) {
            super(dsaAlgorithm);
            // Null is rejected only in strict mode; otherwise it is stored and later leads to
            // DefaultDigest.
            if (keyParams == null && Flags.isStrict()) {
                ArgChecks.fail(ErrorCodes.NULL_KEY);
            }
            this.keyParams = keyParams;
        }
    }

    public static final class VerifierFactory extends AbstractTemplate<DsaParams> {
        /**
         * Throws ClassCastException when subject is not a DsaPublicKey, because it is cast without
         * a check.
         */
        public static Verifier<DsaParams> createVerifier(BorderStyleBase subject, DsaParams algorithm) {
            DsaSigner2 signer = (DsaSigner2) getSignerSource().get();
            Digest digest = DsaParams.keyParamsOf(algorithm) != null ? Holders.digestFor(DsaParams.keyParamsOf(algorithm)) : new DefaultDigest();
            DsaPublicKey dsaPublicKey = (DsaPublicKey) subject;
            PublicValue keyParams = new PublicValue(dsaPublicKey.getY(), DsaSupport.toKeyParams(dsaPublicKey.getCipherParams()));
            int keySize = keyParams.getPayload().getX().bitLength();
            // Example: a 2048-bit value passes, while 1536 bits throws FontLoadException in strict
            // mode; outside strict mode any size is accepted.
            if (Flags.isStrict() && keySize != 1024 && keySize != 2048 && keySize != 3072) {
                throw new FontLoadException("Attempt to create verifier with unapproved keysize [" + keySize + "]", DsaSupport.dsaAlgorithm);
            }
            // The signer is put into verification mode with the public value before it is wrapped
            // with the digest and algorithm.
            signer.init(false, keyParams);

            return new DsaVerifierImpl<>(signer, digest, algorithm);
        }
    }
}

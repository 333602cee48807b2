package app.core;

/**
 * Predefined cipher parameters based on the Triple DES engine.
 */
public final class Ciphers {

    /**
     * Resource key for the Triple DES engine.
     */
    public static final ResourceKey desEngine = new ResourceKey("TripleDES");

    /**
     * Triple DES in ECB mode without padding.
     */
    public static final BlockCipher ecbNoPadding = new BlockCipher(new ResourceKey(desEngine, CipherMode.ECB));

    /**
     * Triple DES in ECB mode with PKCS7 padding.
     */
    public static final BlockCipher ecbPkcs7 = new BlockCipher(new ResourceKey(desEngine, CipherMode.ECB, PaddingMode.PKCS7));

    /**
     * Triple DES in ECB mode with ISO 10126-2 padding.
     */
    public static final BlockCipher ecbIso10126 = new BlockCipher(new ResourceKey(desEngine, CipherMode.ECB, PaddingMode.ISO10126_2));

    /**
     * Triple DES in ECB mode with X.923 padding.
     */
    public static final BlockCipher ecbX923 = new BlockCipher(new ResourceKey(desEngine, CipherMode.ECB, PaddingMode.X923));

    /**
     * Triple DES in ECB mode with ISO 7816-4 padding.
     */
    public static final BlockCipher ecbIso7816 = new BlockCipher(new ResourceKey(desEngine, CipherMode.ECB, PaddingMode.ISO7816_4));

    /**
     * Triple DES in ECB mode with TBC padding.
     */
    public static final BlockCipher ecbTbc = new BlockCipher(new ResourceKey(desEngine, CipherMode.ECB, PaddingMode.TBC));

    /**
     * Triple DES in CBC mode without padding.
     */
    public static final BlockCipher cbcNoPadding = new BlockCipher(new ResourceKey(desEngine, CipherMode.CBC));

    /**
     * Triple DES in CBC mode with PKCS7 padding.
     */
    public static final BlockCipher cbcPkcs7 = new BlockCipher(new ResourceKey(desEngine, CipherMode.CBC, PaddingMode.PKCS7));

    /**
     * Triple DES in CBC mode with ISO 10126-2 padding.
     */
    public static final BlockCipher cbcIso10126 = new BlockCipher(new ResourceKey(desEngine, CipherMode.CBC, PaddingMode.ISO10126_2));

    /**
     * Triple DES in CBC mode with X.923 padding.
     */
    public static final BlockCipher cbcX923 = new BlockCipher(new ResourceKey(desEngine, CipherMode.CBC, PaddingMode.X923));

    /**
     * Triple DES in CBC mode with ISO 7816-4 padding.
     */
    public static final BlockCipher cbcIso7816 = new BlockCipher(new ResourceKey(desEngine, CipherMode.CBC, PaddingMode.ISO7816_4));

    /**
     * Triple DES in CBC mode with TBC padding.
     */
    public static final BlockCipher cbcTbc = new BlockCipher(new ResourceKey(desEngine, CipherMode.CBC, PaddingMode.TBC));

    /**
     * Triple DES in CBC mode with CS1 padding.
     */
    public static final BlockCipher cbcCs1 = new BlockCipher(new ResourceKey(desEngine, CipherMode.CBC, PaddingMode.CS1));

    /**
     * Triple DES in CBC mode with CS2 padding.
     */
    public static final BlockCipher cbcCs2 = new BlockCipher(new ResourceKey(desEngine, CipherMode.CBC, PaddingMode.CS2));

    /**
     * Triple DES in CBC mode with CS3 padding.
     */
    public static final BlockCipher cbcCs3 = new BlockCipher(new ResourceKey(desEngine, CipherMode.CBC, PaddingMode.CS3));

    /**
     * Triple DES in CFB mode with 8-bit feedback.
     */
    public static final BlockCipher cfb8 = new BlockCipher(new ResourceKey(desEngine, CipherMode.CFB8));

    /**
     * Triple DES in CFB mode with 64-bit feedback.
     */
    public static final BlockCipher cfb64 = new BlockCipher(new ResourceKey(desEngine, CipherMode.CFB64));

    /**
     * Triple DES in OFB mode with 64-bit feedback.
     */
    public static final BlockCipher ofb64 = new BlockCipher(new ResourceKey(desEngine, CipherMode.OFB64));

    /**
     * Triple DES in CTR mode.
     */
    public static final BlockCipher ctr = new BlockCipher(new ResourceKey(desEngine, CipherMode.CTR));

    /**
     * Triple DES in WRAP mode.
     */
    public static final WrapCipher wrap = new WrapCipher(new ResourceKey(desEngine, CipherMode.WRAP));

    /**
     * Triple DES for CMAC computation.
     */
    public static final CmacCipher cmac = new CmacCipher(new ResourceKey(desEngine, CipherMode.CMAC));

    /**
     * Provider of the self-tested Triple DES engine.
     */
    public static final TestedEngineFactory<BlockEngine> selfTest;

    static {
        // This first call runs outside runCheck and its result is dropped; the instance assigned
        // below is the one that gets registered.
        SelfTestTask task = new SelfTestTask();
        task.createSelfTest();
        // The check below runs against desEngine before selfTest is assigned and registered.
        SelfTests.checkSelfTest(desEngine, task, new ThrowingPredicate() {
            @Override
            public final boolean test(Object o) throws Exception {
                // The message fed to the MAC; the MAC key is the
                // KeyHolder built below.
                SelfTestTask provider = (SelfTestTask) o;
                byte[] message = HexCodec2.decodeHex("6bc1bee22e409f96e93d7e117393172a");
                byte[] expectedOutput = HexCodec2.decodeHex("c0b9bbee139722ab");

                // The 64 passed here matches the 8-byte result buffer (64 / 8 = 8), so a different
                // size needs both lines changed.
                app.core.BlockCipher cbcMac = new CbcMac(provider.createSelfTest(), 64);
                cbcMac.init(new KeyHolder(HexCodec2.decodeHex("0102020404070708080b0b0d0d0e0e101013131515161619")));
                cbcMac.update(message, 0, message.length);
                byte[] result = new byte[8];
                cbcMac.doFinal(result);
                return ByteArrays.areEqual(result, expectedOutput);
            }
        });
        // Assigned only after runCheck returns, so registration below never sees an unchecked
        // provider.
        selfTest = task;

        // Registering Triple DES engine and its self-test
        ProviderRegistry.register(desEngine, selfTest);
    }

    /**
         * Provides the Triple DES engine after its self-test.
         */
        public static final class SelfTestTask extends TestedEngineFactory {
                @Override
                public final Object create() {
                    // Every create() builds a new engine through createSelfTest rather than
                    // reusing one.
                    return createSelfTest();
                }

                public final BlockEngine createSelfTest() {
                    return SelfTests.runSelfTest(desEngine, new TripleDesEngine(), new ParseCallback() {
                @Override
                public final void accept(Object o) throws Exception {
                    TripleDesEngine engine = (TripleDesEngine) o;
                    byte[] input = HexCodec2.decodeHex("4e6f77206973207468652074696d6520666f7220616c6c20");
                    byte[] expectedOutput = HexCodec2.decodeHex("f7cfbe5e6c38b35a62815c962fcaf7a863af5450ec85fdab");
                    // The input, expected output and key each have 48 hex digits, which is 24
                    // bytes, so the three calls below each cover one 8-byte block at offsets 0, 8
                    // and 16.
                    byte[] output = new byte[input.length];
                    KeyHolder key = new KeyHolder(HexCodec2.decodeHex("0102020404070708080b0b0d0d0e0e101013131515161619"));

                    // The encryption check must run first, because decryption below overwrites
                    // output in place.
                    engine.init(true, key);
                    engine.processBlock(input, 0, output, 0);
                    engine.processBlock(input, 8, output, 8);
                    engine.processBlock(input, 16, output, 16);
                    if (!ByteArrays.areEqual(expectedOutput, output)) {
                        ParseCallback.fail("Failed self test on encryption");
                    }

                    // Decrypting the ciphertext with the same key must give back the original
                    // input exactly.
                    engine.init(false, key);
                    engine.processBlock(output, 0, output, 0);
                    engine.processBlock(output, 8, output, 8);
                    engine.processBlock(output, 16, output, 16);
                    if (!ByteArrays.areEqual(input, output)) {
                        ParseCallback.fail("Failed self test on decryption");
                    }
                }
            });
        }
    }

    /**
     * Triple DES parameters with an optional IV.
     */
    public static final class BlockCipher extends ResourceKeyHolder implements ByteSource {
        public final byte[] iv;

        /**
         * A null IV is passed to the mode as well, as every constant in Ciphers does.
         */
        public BlockCipher(ResourceKey engineKey) {
            this(engineKey, null);
        }

        public BlockCipher(ResourceKey engineKey, byte[] iv) {
            super(engineKey);

            ((CipherMode)engineKey.getSecondEnum()).setIv(iv, 8);
            // engineKey's second enum is cast to CipherMode, so a key built without a mode throws
            // ClassCastException; the mode gets the IV before it is stored.
            this.iv = iv;
        }

        @Override
        public final byte[] getBytes() {
            return ByteArrays.copyOf(iv);
        }
    }

    /**
     * Triple DES parameters for key wrapping.
     */
    public static final class WrapCipher extends ResourceKeyHolder {
        public final boolean withPadding;

        public WrapCipher(ResourceKey engineKey) {
            // Defaults to wrapping without padding.
            this(engineKey, false);
        }

        public WrapCipher(ResourceKey engineKey, boolean withPadding) {
            super(engineKey);

            this.withPadding = withPadding;
        }
    }

    /**
     * Triple DES parameters for CMAC.
     */
    public static final class CmacCipher extends ResourceKeyHolder implements ByteSource, TypedCollection2 {
        public final byte[] key;
        public final int macSize;

        public CmacCipher(ResourceKey engineKey) {
            // No key is set by default, and the MAC size comes from MacSizes with 64 as its
            // argument.
            this(engineKey, null, MacSizes.defaultMacSize(engineKey, 64));
        }

        public CmacCipher(ResourceKey engineKey, byte[] key, int macSize) {
            super(engineKey);

            this.key = key;
            this.macSize = macSize;
        }

        @Override
        public final byte[] getBytes() {
            return ByteArrays.copyOf(key);
        }
    }
}

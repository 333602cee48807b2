package app.core;

/**
 * The first module the loader starts: it checks the message digests everything else builds on
 * against the FIPS 180 examples, the digests of "abc", when the class loads.
 */
public final class FirstStartupModule {
    private FirstStartupModule() {
    }

    static {
        checkDigest(HashSpecs.Ids.CODE_1, "a9993e364706816aba3e25717850c26c9cd0d89d");
        checkDigest(HashSpecs.Ids.CODE_2, "23097d223405d8228642a477bda255b32aadbce4bda0b3f7e36c9da7");
        checkDigest(HashSpecs.Ids.CODE_3, "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad");
        checkDigest(HashSpecs.Ids.CODE_4, "cb00753f45a35e8bb5a03d699ac65007272c32ab0eded1631a8b605a43ff5bed"
                + "8086072ba1e7cc2358baeca134c825a7");
        checkDigest(HashSpecs.Ids.CODE_5, "ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a"
                + "2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f");
    }

    /** Fails the module start unless the digest of "abc" equals the expected hex value. */
    public static void checkDigest(final EnumLabel label, final String expected) {
        SelfTests.runSelfTest(label, new AbstractCommand(label) {
            @Override
            public void execute() throws Exception {
                Digest digest = Holders.digestFor(label);
                byte[] message = { 'a', 'b', 'c' };
                digest.update(message, 0, message.length);
                byte[] result = new byte[digest.getDigestLength()];
                digest.doFinal(result, 0);
                if (!ByteArrays.areEqual(HexCodec2.decodeHex(expected), result)) {
                    fail("Digest known-answer test failed");
                }
            }
        });
    }
}

package app.core;

/**
 * Blowfish in 64-bit cipher feedback mode, the older cipher of encrypted OpenDocument packages:
 * its descriptor, its key (the IV of a stream) and the factory of its ciphers.
 */
public final class AltCipherSpec {
    public static final ResourceKey ENGINE = new ResourceKey("Blowfish");

    /** The descriptor without an IV; parseKey makes one with an IV. */
    public static final Key SPEC = new Key(new ResourceKey(ENGINE, CipherMode.CFB64), null);

    private AltCipherSpec() {
    }

    public static final class Key extends WrappedResourceKey implements ByteSource {
        public final byte[] iv;

        public Key(ResourceKey resourceKey, byte[] iv) {
            super(resourceKey);
            ((CipherMode) resourceKey.getSecondEnum()).setIv(iv, 8);
            this.iv = iv == null ? null : iv.clone();
        }

        /** The same descriptor with the given 8-byte IV. */
        public final Key parseKey(byte[] iv) {
            return new Key(getResourceKey(), iv);
        }

        @Override
        public final byte[] getBytes() {
            return iv == null ? null : iv.clone();
        }
    }

    public static final class Factory extends CipherFactory2<Key> {
        @Override
        public final BlockCipherBuffer createEngine(boolean forEncryption, ByteSource3 parameters, Key key, java.security.SecureRandom random) {
            BlockCipherBuffer cipher = new BlockCipherBuffer(new BlockModeCipher(CipherEngines.newBlowfishEngine(), 64));
            KeyPairMarker keyParams = new KeyHolder(parameters.getBytes());
            byte[] iv = key.getBytes();
            cipher.init(forEncryption, iv != null ? new ByteArraySource(keyParams, iv) : keyParams);
            return cipher;
        }
    }
}

/*
 * Builds CipherTransform instances from a seed and, in three of the five methods, a nonce. Each
 * method wraps the seed in a CipherInit and pairs it with an engine from an AES or alternate
 * cipher factory. The methods differ in the mode key they choose, in whether the encrypting or
 * decrypting side (or the plain or stream cipher) is built, and in the size argument passed to
 * CipherTransform.
 */
package app.core;

public final class CipherFactory {

   public static CipherTransform createDefault(byte[] seed) {
      CipherInit init = new CipherInit(
          AesCiphers.AES,
          seed
      );
      new AesCiphers.AesStreamEngineFactory();
      StreamWriterFactory<AesCiphers.AesKey> engine = AesCiphers.AesStreamEngineFactory.createEncryptor(
          init,
          AesCiphers.ECB_NO_PADDING
      );
      // The size argument is the seed length in bytes divided by eight and rounded down, so a
      // 16-byte seed gives 2 and a 32-byte seed gives 4.
      return new CipherTransform(engine, seed.length >> 3);
   }

   public static CipherTransform createEcb(byte[] seed) {
      CipherInit init = new CipherInit(
          AesCiphers.AES,
          seed
      );
      // This uses the same mode and the same seed-derived size as createDefault, but takes the
      // decryptor side of the factory.
      WriterFactory<AesCiphers.AesKey> stdEngine = new AesCiphers.AesStreamEngineFactory().createDecryptor(
          init,
          AesCiphers.ECB_NO_PADDING
      );
      return new CipherTransform(stdEngine, seed.length >> 3);
   }

   public static CipherTransform createCbc(boolean simpleMode, byte[] seed, byte[] nonce) {
      CipherInit init = new CipherInit(AesCiphers.AES, seed);
      // The nonce bytes become the CBC_X923 mode key, while the seed goes into CipherInit.
      AesCiphers.AesKey key = AesCiphers.CBC_X923.withKeyBytes(nonce);
      AesCiphers.AesStreamEngineFactory factory = new AesCiphers.AesStreamEngineFactory();
      // When simpleMode is true the static createEncryptor is used, otherwise the instance
      // createDecryptor; both get a fixed size of 16.
      return simpleMode
          ? new CipherTransform(AesCiphers.AesStreamEngineFactory.createEncryptor(init, key), 16)
          : new CipherTransform(factory.createDecryptor(init, key), 16);
   }

   public static CipherTransform createNamedMode(String name, int blockBytes, byte[] seed, byte[] nonce) {
      // The name is compared ignoring case, so "chainingmodecfb" also selects CFB128; any other
      // name, including null, falls back to CBC_NO_PADDING.
      AesCiphers.AesKey mode = "ChainingModeCFB".equalsIgnoreCase(name)
          ? AesCiphers.CFB128
          : AesCiphers.CBC_NO_PADDING;
      AesCiphers.AesKey key = mode.withKeyBytes(nonce);
      CipherInit init = new CipherInit(AesCiphers.AES, seed);
      AesCiphers.AesStreamEngineFactory factory = new AesCiphers.AesStreamEngineFactory();
      return new CipherTransform(factory.createDecryptor(init, key), blockBytes);
   }

   public static CipherTransform createAlternate(boolean simpleMode, byte[] seed, byte[] nonce) {
      AltCipherSpec.Key smallKey = AltCipherSpec.SPEC.parseKey(nonce);
      CipherInit init = new CipherInit(AltCipherSpec.ENGINE, seed);
      CipherFactory2<AltCipherSpec.Key> factory = new AltCipherSpec.Factory();
      // simpleMode picks createCipher over createCipherStream; both use the key parsed from the
      // nonce and a fixed size of 8.
      return simpleMode
          ? new CipherTransform(factory.createCipher(init, smallKey), 8)
          : new CipherTransform(factory.createCipherStream(init, smallKey), 8);
   }
}

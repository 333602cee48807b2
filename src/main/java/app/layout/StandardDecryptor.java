/*
 * Decrypts a password-protected package. beginLink reads the key descriptor from streamA and turns
 * the password into an intermediate key by salted, iterated hashing. It then checks the encrypted
 * verifier, decrypts an HMAC key and value and compares them with an HMAC over all of streamB.
 * Finally it decrypts streamB into outStream in 4096-byte segments. Every cipher step goes through
 * aesCrypt with a key derived from the intermediate key or a salt and one of the fixed block keys;
 * endLink is not supported.
 */
package app.layout;

import app.core.ArrayUtils;
import app.core.BinaryReader;
import app.core.ByteReader2;
import app.core.ByteStream;
import app.core.CipherFactory;
import app.core.CipherTransform;
import app.core.CryptoUtils;
import app.core.Hasher;
import app.core.MathUtil;
import app.core.OutputPosition;
import app.core.StreamUtils2;
import app.core.StringEncoder;

public final class StandardDecryptor implements LinkListener {
  /**
   * Fixed block keys, each hashed with the intermediate key or the descriptor salt to give the key
   * for one step: the two verifier parts, the data key and the two integrity parts.
   */
  public static byte[] verifierSaltA;
  public static byte[] verifierSaltB;
  public static byte[] dataBlockKey;
  public static byte[] integrityKeyA;
  public static byte[] integrityKeyB;
  public KeyInfo encryptionDescriptor;
  /**
   * Replaced on every aesCrypt call.
   */
  public CipherTransform cipher;
  /**
   * Result of deriveKey for the current password; deriveAndCrypt reads it, so beginLink sets it
   * before the first such call.
   */
  public byte[] intermediateKey;
  /**
   * Hash named in the encrypted-key entry, used for password and verifier hashing;
   * secondHashAlgorithm is the descriptor's hash, used with its salt for integrity and segment
   * keys.
   */
  public ByteStream hashAlgorithm;
  public ByteStream secondHashAlgorithm;

  /**
   * A new cipher is built from the descriptor's chaining mode and block size using the first two
   * arguments; the third is processed whole into an array of the same length.
   */
  public final byte[] aesCrypt(byte[] data, byte[] key, byte[] value) {
    this.cipher = CipherFactory.createNamedMode(this.encryptionDescriptor.getEncryptedKey().getCipherChaining(), this.encryptionDescriptor.getEncryptedKey().getBlockSize(), data, key);
    byte[] encrypted = new byte[value.length];
    this.cipher.processBytes(value, value.length, encrypted);
    return encrypted;
  }

  /**
   * The step key is the hash of intermediateKey followed by value, cut or padded with byte 54 to
   * keyBits/8 bytes, e.g. 32 for 256 bits; that key and salt then process the key argument.
   */
  public final byte[] deriveAndCrypt(byte[] salt, byte[] key, byte[] value) {
    return aesCrypt(hashAndPad(this.hashAlgorithm, this.intermediateKey, value, this.encryptionDescriptor.getEncryptedKey().getKeyBits() >> 3, (byte) 54), salt, key);
  }

  /**
   * Copies the first min(size, length) bytes and fills the rest with value; e.g. 20 bytes to size
   * 32 adds 12 fill bytes, while 64 bytes to size 32 keeps only the first 32.
   */
  public static byte[] padTo(byte[] data, int size, byte value) {
    byte[] result = new byte[size];
    for (int i = 0; i < size; i++) {
      result[i] = i < Math.min(size, data.length) ? data[i] : value;
    }
    return result;
  }

  @Override
  public final void beginLink(OutputPosition streamA, OutputPosition streamB, OutputPosition outStream, String password) throws Exception {
    streamA.writeLong(8);
    this.encryptionDescriptor = new KeyInfo(new BinaryReader(streamA));
    String algorithm = this.encryptionDescriptor.getEncryptedKey().getCipherAlgorithm();
    // Only AES is accepted; other names fail before any key is derived.
    if (!"AES".equals(algorithm)) {
      throw new IllegalStateException("Unsupported cipher algorithm.");
    }
    String algorithm1 = this.encryptionDescriptor.getEncryptedKey().getHashAlgorithm();
    String algorithm2 = this.encryptionDescriptor.getHashAlgorithm();
    this.hashAlgorithm = CryptoUtils.newHashByName(algorithm1);
    this.secondHashAlgorithm = CryptoUtils.newHashByName(algorithm2);
    this.intermediateKey = deriveKey(password, this.encryptionDescriptor.getEncryptedKey().getSaltValue(), this.encryptionDescriptor.getEncryptedKey().getSpinCount());
    byte[] saltValue = this.encryptionDescriptor.getEncryptedKey().getSaltValue();
    byte[] encryptedVerifier = this.encryptionDescriptor.getEncryptedKey().getVerifierHashInput();
    byte[] encryptedVerifierHash = this.encryptionDescriptor.getEncryptedKey().getVerifierHashValue();
    int hashLen = this.encryptionDescriptor.getEncryptedKey().getHashSize();
    // The decrypted verifier hash, padded or cut to the hash size, must equal the digest of the
    // decrypted verifier. Otherwise the password is rejected before any data is touched.
    byte[] expectedHash = padTo(deriveAndCrypt(saltValue, encryptedVerifierHash, verifierSaltA), hashLen, (byte) 0);
    byte[] actualHash = digest(this.hashAlgorithm, deriveAndCrypt(saltValue, encryptedVerifier, verifierSaltB));
    if (!ArrayUtils.equalsBytes(expectedHash, actualHash)) {
      throw new ExportException("The document password is incorrect.");
    }
    // Integrity step: the hash of the descriptor salt and a block key, sized to the block size,
    // pairs with the data key to decrypt first the HMAC key, cut to the hash size, and then the
    // expected HMAC value.
    byte[] secretKey = hashAndPad(this.secondHashAlgorithm, this.encryptionDescriptor.getSaltValue(), integrityKeyA, this.encryptionDescriptor.getBlockSize(), (byte) 0);
    byte[] secretKeyHmac = deriveAndCrypt(this.encryptionDescriptor.getEncryptedKey().getSaltValue(), this.encryptionDescriptor.getEncryptedKey().getEncryptedKeyValue(), dataBlockKey);
    Hasher hashFunction = CryptoUtils.newDigestByName(this.encryptionDescriptor.getHashAlgorithm());
    int requiredHmacKeyLength = this.encryptionDescriptor.getHashSize();
    hashFunction.setKey(encryptBlock(secretKeyHmac, secretKey, this.encryptionDescriptor.getEncryptedHmacKey(), requiredHmacKeyLength));
    // The HMAC covers all of streamB as read here; a mismatch raises CorruptDocumentException, not
    // a password error.
    byte[] expectedHmac = hashFunction.computeHash(StreamUtils2.toByteArray(streamB));
    byte[] encryptedHmac = encryptBlock(secretKeyHmac, hashAndPad(this.secondHashAlgorithm, this.encryptionDescriptor.getSaltValue(), integrityKeyB, this.encryptionDescriptor.getBlockSize(), (byte) 0), this.encryptionDescriptor.getEncryptedHmacValue(), requiredHmacKeyLength);
    if (!ArrayUtils.equalsBytes(expectedHmac, encryptedHmac)) {
      throw new CorruptDocumentException("The document integrity is failed.");
    }
    // The data key is derived again from the same inputs as secretKeyHmac.
    decryptStream(streamB, outStream, deriveAndCrypt(this.encryptionDescriptor.getEncryptedKey().getSaltValue(), this.encryptionDescriptor.getEncryptedKey().getEncryptedKeyValue(), dataBlockKey));
  }

  public final void decryptStream(OutputPosition streamA, OutputPosition streamB, byte[] secretKey) throws Exception {
    streamA.writeLong(0);
    streamB.writeLong(0);
    BinaryReader reader = new BinaryReader(streamA);
    long position = reader.readLong();
    streamB.seek(MathUtil.roundUp(position, 512));
    byte[] buf = new byte[4096];
    int i = 0;
    // Each 4096-byte segment is decrypted with an IV derived from its index.
    while (streamA.getPosition() < streamA.getLength()) {
      // The last segment may be shorter; the whole buffer is still processed, but only cur bytes
      // are written.
      int cur = Math.min((int) (streamA.getLength() - streamA.getPosition()), 4096);
      streamA.read(buf, 0, cur);
      // Hashes the descriptor salt followed by the segment index bytes, sized to the block size
      // with fill 0x36.
      byte[] ekey = hashAndPad(this.secondHashAlgorithm, this.encryptionDescriptor.getSaltValue(), ByteReader2.toBytes(i), this.encryptionDescriptor.getBlockSize(), (byte) 0x36);
      byte[] decoded = aesCrypt(secretKey, ekey, buf);
      streamB.write(decoded, 0, cur);
      i++;
    }
    streamB.seek(position);
    streamB.writeLong(0);
  }

  @Override
  public final void endLink(OutputPosition stream1, OutputPosition stream2, OutputPosition extra, String str) {
    throw new UnsupportedOperationException();
  }

  public final byte[] deriveKey(String password, byte[] salt, int spinCount) {
    // A null password is treated as empty.
    byte[] passwordData = StringEncoder.getUnicode().getBytes(password == null ? "" : password);
    // The base hash is H(salt + password); each of the spinCount rounds then hashes the round
    // number as four little-endian bytes followed by the previous hash, so spinCount 0 returns the
    // base hash.
    byte[] base_hash = digestConcat(this.hashAlgorithm, salt, passwordData);
    // Sized from the first digest, so every round's digest must keep that length to fit.
    byte[] hash_input = new byte[base_hash.length + 4];
    for (int i = 0; i < spinCount; i++) {
      ArrayUtils.writeIntLE(i, hash_input, 0);
      System.arraycopy(base_hash, 0, hash_input, 4, base_hash.length);
      base_hash = digest(this.hashAlgorithm, hash_input);
    }
    return base_hash;
  }

  /**
   * Processes data and zero-pads or cuts the result to required_length.
   */
  public final byte[] encryptBlock(byte[] salt, byte[] key_data, byte[] data, int required_length) {
    return padTo(aesCrypt(salt, key_data, data), required_length, (byte) 0);
  }

  /**
   * Writes the data to the hash stream and takes all the bytes it then makes available as the
   * digest.
   */
  public static byte[] digest(ByteStream hash, byte[] data) {
    hash.write(data, data.length);
    byte[] output = new byte[hash.available()];
    hash.read(output);
    return output;
  }

  public static byte[] digestConcat(ByteStream hash, byte[] salt, byte[] data) {
    byte[] buf = new byte[salt.length + data.length];
    System.arraycopy(salt, 0, buf, 0, salt.length);
    System.arraycopy(data, 0, buf, salt.length, data.length);
    return digest(hash, buf);
  }

  /**
   * Digest of data followed by salt, in that order, then sized with pad_fill.
   */
  public static byte[] hashAndPad(ByteStream hash, byte[] data, byte[] salt, int required_length, byte pad_fill) {
    byte[] hashed = digestConcat(hash, data, salt);
    return padTo(hashed, required_length, pad_fill);
  }

  static {
    verifierSaltA = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
    verifierSaltB = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
    dataBlockKey = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
    integrityKeyA = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
    integrityKeyB = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
  }
}

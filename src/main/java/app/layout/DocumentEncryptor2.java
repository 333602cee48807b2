/*
 * Derives cipher keys from a password and salt, writes and checks a password verifier, and runs
 * one in-place pass over up to three named streams. createCipher must run before the other steps,
 * because it sets the hash object in the cipher field, the secret key and the two lengths that
 * encryptBlock and the verifier code read. encryptionVersion picks the key derivation. Only
 * verifyPasswordAndDecrypt replaces it, and only that method sets secretKeyBits.
 */
package app.layout;

import app.core.ArrayUtils;
import app.core.ArrayUtils2;
import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.ByteBuffer2;
import app.core.ByteCodec;
import app.core.ByteReader2;
import app.core.ByteSink;
import app.core.ByteStream;
import app.core.CryptoUtils;
import app.core.OleStorage;
import app.core.Rc4Cipher;
import app.core.OutputPosition;
import app.core.StringEncoder;
import app.core.StringUtils;

public final class DocumentEncryptor2 {
	/**
	 * Holds the hash object created in createCipher, not an Rc4Cipher; every ByteCodec.transform
	 * call in this class hashes with it.
	 */
	public ByteStream cipher;
	public int encryptionVersion = 65537;
	public ByteSink random = CryptoUtils.newRandom();
	public byte[] secretKey;
	public int secretKeyLength;
	public int secretKeyBits;
	public int saltLength;

	public final Rc4Cipher createCipher(String password, byte[] salt) {
		byte[] passwordBytes = StringEncoder.getUnicode().getBytes(password == null ? "" : password);
		if (encryptionVersion == 65537) {
			saltLength = 5;
			secretKeyLength = 16;

			cipher = CryptoUtils.newHashById(8);

			secretKey = ByteCodec.transform(cipher, passwordBytes, passwordBytes.length);

			// 16 repetitions of the first 5 hash bytes followed by the 16-byte salt
			byte[] keyInput = new byte[336];
			// The loop count reuses secretKeyLength (16), and slot i starts at i * 21. For
			// example, slot 2 fills bytes 42 to 62, and the last slot ends at 336.
			for (int i = 0; i < secretKeyLength; i++) {
				ArrayUtils2.copyArrayAny(secretKey, 0, keyInput, i * 21, 5);
				ArrayUtils2.copyArrayAny(salt, 0, keyInput, i * 21 + 5, 16);
			}
			secretKey = ByteCodec.transform(cipher, keyInput, keyInput.length);
		} else {
			saltLength = 20;
			secretKeyLength = 24;

			cipher = CryptoUtils.newHashById(1);
			byte[] temp = new byte[salt.length + passwordBytes.length];
			System.arraycopy(salt, 0, temp, 0, salt.length);
			ArrayUtils2.copyArrayAny(passwordBytes, 0, temp, salt.length, passwordBytes.length);
			secretKey = ByteCodec.transform(cipher, temp, temp.length);
		}
		Rc4Cipher resultCipher = new Rc4Cipher();
		encryptBlock(resultCipher, 0);
		return resultCipher;
	}

	public final void writeVerifier(BinaryWriter writer, String password) throws Exception {
		StringUtils.hasText(password);

		writer.writeIntLE(65537);

		byte[] salt = randomBytes16();
		byte[] verifier = randomBytes16();
		Rc4Cipher cipher = createCipher(password, salt);

		byte[] encrypted = new byte[16];
		cipher.crypt(verifier, encrypted);

		// this.cipher is the hash object that createCipher set just above, so this line depends on
		// that call. The same cipher keeps running from the verifier into its hash, and the record
		// is a 4-byte header plus three 16-byte arrays.
		byte[] verifierHash = ByteCodec.transform(this.cipher, verifier, 16);
		byte[] encryptedHash = new byte[16];
		cipher.crypt(verifierHash, encryptedHash);

		writer.writeBytes(salt);
		writer.writeBytes(encrypted);
		writer.writeBytes(encryptedHash);
	}

	public final void encryptStreams(OleStorage storage, String streamName) throws Exception {
		Rc4Cipher rc4State = new Rc4Cipher();
		// One Rc4Cipher serves all three streams, because encryptStream rekeys it for block 0 at
		// the start of each. The counts give how many leading bytes each stream keeps in the
		// clear.
		encryptStream(rc4State, storage, streamName, 52);
		encryptStream(rc4State, storage, "WordDocument", 68);
		encryptStream(rc4State, storage, "Data", 0);
	}

	public final void encryptDocument(OleStorage storage, String streamName) throws Exception {
		encryptStreams(storage, streamName);
	}

	// Derives the RC4 key for the given 512-byte block
	public final void encryptBlock(Rc4Cipher cipher, int blockIndex) {
		// Hashes the first saltLength key bytes plus the 4 bytes of blockIndex: 5 + 4 = 9 bytes
		// for version 65537 and 20 + 4 = 24 for the other branch. With 40 key bits, every hash
		// byte from index 5 on is zeroed before 16 bytes key the cipher.
		byte[] key = new byte[secretKeyLength];
		ArrayUtils2.copyArrayAny(secretKey, 0, key, 0, saltLength);
		ArrayUtils2.copyArrayAny(ByteReader2.toBytes(blockIndex), 0, key, saltLength, 4);
		byte[] hash = ByteCodec.transform(this.cipher, key, saltLength + 4);
		if (secretKeyBits == 40) {
			for (int i = secretKeyBits / 8; i < hash.length; i++) {
				hash[i] = 0;
			}
		}
		cipher.initKey(hash, 16);
	}

	// Encrypts the stream in place, restoring its first count bytes unencrypted afterwards
	public final void encryptStream(Rc4Cipher rc4Cipher, OleStorage storage, String streamName, int count) throws Exception {
		OutputPosition seekableStream = storage.getRoot().findStream(streamName);
		if (seekableStream == null) {
			return;
		}
		byte[] encryptedBytes = new byte[count];
		// writeLong sets the stream position here. The header bytes are saved from offset 0, then
		// the position goes back to 0, so the whole stream, header included, runs through the
		// cipher.
		seekableStream.writeLong(0L);
		seekableStream.read(encryptedBytes, 0, count);
		seekableStream.writeLong(0L);
		encryptBlock(rc4Cipher, 0);
		byte[] buffer = new byte[16];
		int blockCounter = 0;

		int currentPosition = 0;
		while (currentPosition < seekableStream.getLength()) {
			int bytesRead = seekableStream.read(buffer, 0, buffer.length);
			rc4Cipher.process(buffer, bytesRead);
			seekableStream.writeLong(seekableStream.getPosition() - bytesRead);
			seekableStream.write(buffer, 0, bytesRead);
			currentPosition += bytesRead;

			// Full 16-byte reads land exactly on multiples of 512. For example, after 32 reads
			// currentPosition is 512, blockCounter becomes 1 and the cipher is rekeyed for block
			// 1.
			if (currentPosition % 512 == 0) {
				blockCounter++;
				encryptBlock(rc4Cipher, blockCounter);
			}
		}

		// Writes the saved leading bytes back over offset 0 so they stay unencrypted; with a count
		// of 0 nothing is restored.
		seekableStream.writeLong(0L);
		seekableStream.writeLong(0L);
		seekableStream.write(encryptedBytes, 0, count);
	}

	public final void verifyPasswordAndDecrypt(OleStorage storage, String streamName, String password) throws Exception {
		ByteBuffer2 buffer = storage.getRoot().requireStream(streamName);
		BinaryReader reader = new BinaryReader(buffer);
		byte[] salt;
		byte[] verifier;
		byte[] verifierHash;
		int n = reader.readInt();
		encryptionVersion = n;
		switch (n) {

			case 131074 :
			case 131075 :
			case 131076 :
				reader.readInt();
				SfntFile sfntHeader = new SfntFile(reader);
				boolean isFlagSet = false;
				if (sfntHeader.algorithmId == 26625 && sfntHeader.hashId == 32772) {
					int n2 = sfntHeader.keyBits;
					if ((n2 == 128 || n2 == 40) && sfntHeader.flags == 12) {
						isFlagSet = true;
					}
				}
				if (!isFlagSet) {
					throw new IllegalStateException("Unsupported encryption parameters.");
				}
				EncryptionHeader encHeader = new EncryptionHeader(reader, false);
				salt = encHeader.salt;

				verifier = encHeader.iv;
				verifierHash = encHeader.digest;
				secretKeyBits = sfntHeader.keyBits;
				break;
			case 65537 :
				salt = reader.readBytes(16);
				verifier = reader.readBytes(16);
				verifierHash = reader.readBytes(16);
				break;
			default :
				throw new IllegalStateException("Unexpected encryption version.");

		}

		Rc4Cipher rc4 = createCipher(password, salt);

		// Decrypts the stored verifier and then its hash in place with one running cipher, hashes
		// the decrypted verifier and compares the first 16 bytes. Only on a match does the same
		// stream pass that encryptDocument uses run over the streams.
		rc4.process(verifier, 16);

		rc4.process(verifierHash, this.cipher.available());
		byte[] computedHash = ByteCodec.transform(this.cipher, verifier, verifier.length);
		if (!ArrayUtils.startsWithBytes(computedHash, verifierHash, 16)) {
			throw new ExportException("The document password is incorrect.");

		}
		encryptStreams(storage, streamName);
	}

	public final byte[] randomBytes16() {
		byte[] bytes = new byte[16];
		this.random.writeBlock(bytes);
		return bytes;
	}
}

/*
 * Derives a key from a password and the settings of a manifest encryption entry, then runs one of
 * two ciphers over the data in either direction. The password is encoded, hashed with the digest
 * named by the start-key-generation entry, and that hash seeds a hasher that builds the key block
 * by block from the salt and iteration count. The algorithm name then picks a block-by-block
 * Blowfish CFB path or an AES-256-CBC path, and any other name throws. decryptBlock repeats the
 * AES path's byte processing for a cipher the caller supplies.
 */
package app.layout;

import app.core.ArrayUtils2;
import app.core.ByteBuffer2;
import app.core.ByteCodec;
import app.core.CipherFactory;
import app.core.CipherTransform;
import app.core.ContentStreamException;
import app.core.CryptoUtils;
import app.core.Hasher;
import app.core.StringEncoder;
import app.core.Text2;

/**
 * Decrypts and encrypts data with the key derivation and cipher described by
 * a manifest encryption entry.
 */
public final class DocumentCipher {
	/**
	 * Decrypts input bytes with known password and encrypted manifest.
	 */
	public static ByteBuffer2 decrypt(byte[] data, String password, ManifestEncryptionData manifest) throws Exception {
		return crypt(data, password, manifest, true);
	}

	public static ByteBuffer2 encrypt(byte[] data, String password, ManifestEncryptionData manifest) throws Exception {
		return crypt(data, password, manifest, false);
	}

	public static ByteBuffer2 crypt(byte[] data, String password, ManifestEncryptionData manifest, boolean forDecryption) throws Exception {
		EncryptionData algorithm = manifest.getAlgorithm();

		String alg = manifest.getStartKeyGeneration().getStartKeyGenerationName();
		byte[] h0 = StringEncoder.getUnicode().getBytes(password);
		h0 = ByteCodec.transformById(CryptoUtils.digestIdOf(alg), h0, h0.length);

		KeyDerivationSettings pi = manifest.getKeyDerivation();
		byte[] salt = pi.getSalt();
		int iterationCount = pi.getIterations();
		int keySize = pi.getKeySize();

		Hasher sha = CryptoUtils.sha1Digest(h0);
		int size = sha.getSize();
		// ceil is the number of hash-sized blocks needed and last is how many bytes of the final
		// block are kept; with keySize 32 and a size of 20, ceil is 2, last is 12 and derivedKey
		// starts at 40 bytes.
		int ceil = (int) Math.ceil((double) keySize / size);
		int last = keySize - (ceil - 1) * size;

		byte[] derivedKey = new byte[ceil * size];

		for (int i = 1; i <= ceil; i++) {
			int blockSize = sha.getSize();
			byte[] block = new byte[blockSize];
			byte[] buffer = new byte[salt.length + 4];
			ArrayUtils2.copyArrayAny(salt, 0, buffer, 0, salt.length);
			// block index as a big-endian 32 bit value
			ArrayUtils2.copyArrayAny(new byte[] { (byte) (i / 16777216), (byte) (i / 65536), (byte) (i / 256), (byte) i }, 0,
					buffer, salt.length, 4);
			// Each block starts from salt plus index; every iteration hashes the previous output
			// and XORs it into block, so block ends as the XOR of all iterationCount hashes.
			for (int j = 0; j < iterationCount; j++) {
				buffer = sha.hashBlock(buffer);
				for (int k = 0; k < blockSize; k++) {
					block[k] ^= buffer[k];
				}
			}
			ArrayUtils2.copyArrayAny(block, 0, derivedKey, (i - 1) * size, blockSize);
		}

		// Trims the key to keySize when the final block is only partly used, for example from 40
		// bytes down to 32.
		if (last < size) {
			byte[] derivedKey2 = new byte[keySize];
			ArrayUtils2.copyArrayAny(derivedKey, 0, derivedKey2, 0, keySize);
			derivedKey = derivedKey2;
		}

		byte[] ivec = manifest.getAlgorithm().getInitVector();
		if ("Blowfish CFB".equals(algorithm.getAlgorithmName())) {
			CipherTransform cipher = CipherFactory.createAlternate(forDecryption, derivedKey, ivec);
			int cipherBlock = cipher.getBlockSize();
			// The data is rounded up to whole cipher blocks and a partial final block is
			// zero-filled before processing; with 13 bytes and 8-byte blocks, the block at 0 is
			// processed in the loop, 5 bytes go into a zeroed tail, and the result length is set
			// back to 13.
			int paddedLength = (int) Math.ceil((double) data.length / cipherBlock) * cipherBlock;
			byte[] output = new byte[paddedLength];
			int lastOffset = paddedLength - cipherBlock;
			for (int i = 0; i < lastOffset; i += cipherBlock) {
				cipher.processBlock(data, i, output, i);
			}
			if (data.length == paddedLength) {
				cipher.processBlock(data, lastOffset, output, lastOffset);
			} else {
				byte[] tail = new byte[cipherBlock];
				ArrayUtils2.copyArrayAny(data, lastOffset, tail, 0, data.length - lastOffset);
				cipher.processBlock(tail, 0, output, lastOffset);
			}
			ByteBuffer2 result = new ByteBuffer2(output);
			result.setLength(data.length);
			return result;
		}
		if ("http://www.w3.org/2001/04/xmlenc#aes256-cbc".equals(algorithm.getAlgorithmName())) {
			CipherTransform cipher = CipherFactory.createCbc(forDecryption, derivedKey, ivec);
			byte[] out = new byte[cipher.getOutputSize(data.length)];
			try {
				int len = cipher.processBytes(data, data.length, out);

				ByteBuffer2 ret = new ByteBuffer2(out);
				ret.setLength(len);
				return ret;
			} catch (ContentStreamException ex) {
				throw new ExportException("The document password is incorrect.");
			}
		}
		throw new IllegalStateException(Text2.format("Unexpected cipher algorithm name: {0}", algorithm.getAlgorithmName()));
	}

	public static ByteBuffer2 decryptBlock(byte[] data, CipherTransform cipher) throws Exception {
		byte[] out = new byte[cipher.getOutputSize(data.length)];
		try {
			int len = cipher.processBytes(data, data.length, out);

			ByteBuffer2 kb = new ByteBuffer2(out);
			kb.setLength(len);
			return kb;
		} catch (ContentStreamException ex) {
			throw new ExportException("The document password is incorrect.");
		}
	}
}

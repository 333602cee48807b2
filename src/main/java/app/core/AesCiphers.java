/*
 * Defines ready-made AES descriptor constants, each pairing the AES resource key with a cipher
 * mode and, for the ECB and CBC sets, a padding scheme. Authenticated, MAC and key-wrap modes get
 * their own descriptor types. Class initialization builds a block engine through a single-block
 * known-answer check, runs CCM, CMAC and GCM known-answer checks on it, and only then stores it as
 * SELF_TEST and registers it under AES. The stream factories validate a key with checkKey, ask
 * CipherEngines for a buffered cipher built from SELF_TEST, and wrap it in a CipherStream. The
 * static block therefore has to finish before any factory can use SELF_TEST.
 */
package app.core;

import java.io.OutputStream;
import java.security.SecureRandom;

public final class AesCiphers
{
	/**
	 * Base resource key, which every mode key below extends; checkKey accepts a key labelled with
	 * it for any mode.
	 */
	public static final ResourceKey AES = new ResourceKey("AES");

	/**
	 * ECB descriptors, one without padding and one for each padding scheme; these templates carry
	 * null keyBytes, and withKeyBytes produces a keyed copy.
	 */
	public static final AesKey
			ECB_NO_PADDING = new AesKey(new ResourceKey(AES, CipherMode.ECB)),
			ECB_PKCS7 = new AesKey(new ResourceKey(AES, CipherMode.ECB, PaddingMode.PKCS7)),
			ECB_ISO10126 = new AesKey(new ResourceKey(AES, CipherMode.ECB, PaddingMode.ISO10126_2)),
			ECB_X923 = new AesKey(new ResourceKey(AES, CipherMode.ECB, PaddingMode.X923)),
			ECB_ISO7816 = new AesKey(new ResourceKey(AES, CipherMode.ECB, PaddingMode.ISO7816_4)),
			ECB_TBC = new AesKey(new ResourceKey(AES, CipherMode.ECB, PaddingMode.TBC));

	/**
	 * The CBC set also includes the three CS variants, which are offered for CBC only.
	 */
	public static final AesKey
			CBC_NO_PADDING = new AesKey(new ResourceKey(AES, CipherMode.CBC)),
			CBC_PKCS7 = new AesKey(new ResourceKey(AES, CipherMode.CBC, PaddingMode.PKCS7)),
			CBC_ISO10126 = new AesKey(new ResourceKey(AES, CipherMode.CBC, PaddingMode.ISO10126_2)),
			CBC_X923 = new AesKey(new ResourceKey(AES, CipherMode.CBC, PaddingMode.X923)),
			CBC_ISO7816 = new AesKey(new ResourceKey(AES, CipherMode.CBC, PaddingMode.ISO7816_4)),
			CBC_TBC = new AesKey(new ResourceKey(AES, CipherMode.CBC, PaddingMode.TBC)),
			CBC_CS1 = new AesKey(new ResourceKey(AES, CipherMode.CBC, PaddingMode.CS1)),
			CBC_CS2 = new AesKey(new ResourceKey(AES, CipherMode.CBC, PaddingMode.CS2)),
			CBC_CS3 = new AesKey(new ResourceKey(AES, CipherMode.CBC, PaddingMode.CS3));

	/**
	 * Stream-style modes are built with no padding argument.
	 */
	public static final AesKey CFB8 = new AesKey(new ResourceKey(AES, CipherMode.CFB8));
	public static final AesKey CFB128 = new AesKey(new ResourceKey(AES, CipherMode.CFB128));
	public static final AesKey OFB128 = new AesKey(new ResourceKey(AES, CipherMode.OFB128));
	public static final AesKey CTR = new AesKey(new ResourceKey(AES, CipherMode.CTR));

	/**
	 * Authenticated and MAC descriptors take their macBits from CipherDefaults.defaultMacBits,
	 * given the resource key and 128.
	 */
	public static final AesAuthenticatedKey GCM = new AesAuthenticatedKey(new ResourceKey(AES, CipherMode.GCM));
	public static final AesAuthenticatedKey CCM = new AesAuthenticatedKey(new ResourceKey(AES, CipherMode.CCM));
	public static final AesAuthenticatedKey CMAC = new AesAuthenticatedKey(new ResourceKey(AES, CipherMode.CMAC));
	public static final AesAuthenticatedKey GMAC = new AesAuthenticatedKey(new ResourceKey(AES, CipherMode.GMAC));
	/**
	 * Both wrap descriptors use the one-argument constructor, which leaves withPadding false, so
	 * the two differ only in their mode.
	 */
	public static final AesWrapKey WRAP = new AesWrapKey(new ResourceKey(AES, CipherMode.WRAP));
	public static final AesWrapKey WRAP_PAD = new AesWrapKey(new ResourceKey(AES, CipherMode.WRAPPAD));

	/**
	 * Assigned once, at the end of the static block after all three mode checks have run; the
	 * factories pass it to CipherEngines.create.
	 */
	public static final TestedEngineFactory<BlockEngine> SELF_TEST;

	static
	{
		AesSelfTestSource fipsAes = new AesSelfTestSource();
		// Runs the block-level check once before any mode check relies on the engine; the returned
		// engine is not kept here.
		fipsAes.buildTested();

		// CCM check: encrypts with one cipher and decrypts with a second instance that uses the
		// same parameters, comparing the ciphertext, the recovered plaintext and the tag in both
		// directions.
		SelfTests.runSelfTest(CCM.getResourceKey(), fipsAes, new ParseCallback()
		{
			@Override
			public void accept(Object o) throws Exception
			{
				// The callback receives the fipsAes object that was handed to runSelfTest, so each
				// cipher gets its own freshly checked engine from buildTested.
				AesSelfTestSource fipsPair = (AesSelfTestSource) o;
				byte[] key = HexCodec2.decodeHex("404142434445464748494a4b4c4d4e4f");
				byte[] nonce = HexCodec2.decodeHex("10111213141516");
				byte[] a = HexCodec2.decodeHex("0001020304050607");
				byte[] m = HexCodec2.decodeHex("20212223");
				byte[] c = HexCodec2.decodeHex("7162015b4dac255d");
				byte[] t = HexCodec2.decodeHex("6084341b");

				CcmCipher output = new CcmCipher(fipsPair.buildTested());
				CcmCipher input = new CcmCipher(fipsPair.buildTested());
				// Tag length in bits: t is 4 bytes, so 4 * 8 = 32.
				int macLength = t.length * 8;
				KeyHolder keyParameter = new KeyHolder(key);
				FontFileData aeadParameter = new FontFileData(keyParameter, macLength, nonce, a);

				output.init(true, aeadParameter);

				// encoded is sized to c.length, 8 bytes, which covers the 4 message bytes plus the
				// 4-byte tag written by doFinal.
				byte[] encoded = new byte[c.length];
				int encryptedLength = output.processBytes(m, 0, m.length, encoded);
				output.doFinal(encoded, encryptedLength);

				if (!ByteArrays.areEqual(c, encoded))
				{
					ParseCallback.fail("Encrypted stream fails to match in self test");
				}

				if (!ByteArrays.areEqual(t, output.getMac()))
				{
					ParseCallback.fail("MAC fails to match in self test encrypt");
				}

				input.init(false, aeadParameter);

				byte[] decoded = new byte[c.length];
				int decryptedLength = input.processBytes(encoded, 0, encoded.length, decoded);
				// The total sums processBytes and doFinal output; decoded is sized for the whole
				// 8-byte input, so the result is trimmed into output2 before it is compared with
				// m.
				decryptedLength += input.doFinal(decoded, decryptedLength);

				byte[] output2 = new byte[decryptedLength];
				System.arraycopy(decoded, 0, output2, 0, decryptedLength);

				if (!ByteArrays.areEqual(m, output2))
				{
					ParseCallback.fail("Decrypted stream fails to match in self test");
				}

				if (!ByteArrays.areEqual(t, input.getMac()))
				{
					ParseCallback.fail("MAC fails to match in self test");
				}
			}
		});

		// CMAC check reports its result as a boolean through checkSelfTest instead of calling
		// ParseCallback.fail.
		SelfTests.checkSelfTest(CMAC.getResourceKey(), fipsAes, fips ->
		{
			byte[] key = HexCodec2.decodeHex("2b7e151628aed2a6abf7158809cf4f3c");
			byte[] m = HexCodec2.decodeHex("6bc1bee22e409f96e93d7e117393172a");
			byte[] expectedMac = HexCodec2.decodeHex("070a16b46b4d4144f79bdd9dd04a287c");

			// The 128 passed here matches the 16-byte mac buffer below (128 / 8).
			BlockCipher out = new CmacMac(fipsAes.buildTested(), 128);
			out.init(new KeyHolder(key));
			out.update(m, 0, m.length);
			byte[] mac = new byte[16];
			out.doFinal(mac);

			return ByteArrays.areEqual(mac, expectedMac);
		});

		// GCM check: besides the ciphertext, it checks that getOutputSize matches the bytes
		// actually written and that the same tag appears both at the end of the stream and through
		// getMac.
		SelfTests.runSelfTest(GCM.getResourceKey(), fipsAes, new ParseCallback()
		{
			@Override
			public void accept(Object o) throws Exception
			{
				AesSelfTestSource testPair = (AesSelfTestSource) o;

				GcmCipher output = new GcmCipher(testPair.buildTested());
				GcmCipher input = new GcmCipher(testPair.buildTested());

				byte[] key = HexCodec2.decodeHex("feffe9928665731c6d6a8f9467308308");

				byte[] m = HexCodec2.decodeHex("d9313225f88406e5a55909c5aff5269a" + "86a7a9531534f7da2e4c303d8a318a72"
						+ "1c3c0c95956809532fcf0e2449a6b525" + "b16aedf5aa0de657ba637b39");
				byte[] a = HexCodec2.decodeHex("feedfacedeadbeeffeedfacedeadbeef" + "abaddad2");

				byte[] iv = HexCodec2.decodeHex("cafebabefacedbaddecaf888");

				byte[] expectedC = HexCodec2.decodeHex("42831ec2217774244b7221b784d0d49c"
						+ "e3aa212f2c02a4e035c17e2329aca12e" + "21d514b25466931c7d8f6a5aac84aa05"
						+ "1ba30b396a0aac973d58e091");
				byte[] expectedT = HexCodec2.decodeHex("5bc94fbc3221a5db94fae95ae7121a47");

				FontFileData AEADparameter = new FontFileData(new KeyHolder(key), expectedT.length * 8, iv, a);

				output.init(true, AEADparameter);
				// Both ciphers are initialized up front with identical parameters; input is used
				// only after every encryption check.
				input.init(false, AEADparameter);

				// m is 60 bytes, so a correct 76-byte output splits into 60 ciphertext bytes and
				// the 16 trailing bytes copied into encMacFound for comparison with expectedT.
				int expectedOutputSize = output.getOutputSize(m.length);

				byte[] encoded = new byte[expectedOutputSize];
				int encodedOut = output.processBytes(m, 0, m.length, encoded);
				int encodedOut2 = output.doFinal(encoded, encodedOut);
				int encConfirmSize = encodedOut + encodedOut2;

				if (expectedOutputSize != encConfirmSize)
				{
					ParseCallback.fail("Encryption reported incorrect length");
				}

				byte[] macFound = output.getMac();

				byte[] encTextFound = new byte[m.length];
				System.arraycopy(encoded, 0, encTextFound, 0, encTextFound.length);

				byte[] encMacFound = new byte[encoded.length - m.length];
				System.arraycopy(encoded, m.length, encMacFound, 0, encMacFound.length);

				if (!ByteArrays.areEqual(expectedC, encTextFound))
				{
					ParseCallback.fail("Incorrect encrypt");
				}
				if (!ByteArrays.areEqual(expectedT, macFound))
				{
					ParseCallback.fail("getMac() returned wrong MAC");
				}
				if (!ByteArrays.areEqual(expectedT, encMacFound))
				{
					ParseCallback.fail("Stream contained wrong MAC");
				}

				// Decrypt
				int expectedPtSize = input.getOutputSize(encoded.length);
				// Sized by getOutputSize over all 76 encrypted bytes; only the first
				// expectedC.length bytes are compared with m.
				byte[] decoded = new byte[expectedPtSize];
				int decodedOut = input.processBytes(encoded, 0, encoded.length, decoded);
				input.doFinal(decoded, decodedOut);
				byte[] decMacFound = input.getMac();

				byte[] decTextFound = new byte[expectedC.length];
				System.arraycopy(decoded, 0, decTextFound, 0, decTextFound.length);

				if (!ByteArrays.areEqual(m, decTextFound))
				{
					ParseCallback.fail("Incorrect decrypt");
				}
				if (!ByteArrays.areEqual(expectedT, decMacFound))
				{
					ParseCallback.fail("Incorrect MAC on decrypt");
				}
			}
		});

		SELF_TEST = fipsAes;

		// Registration happens only after SELF_TEST has been set, so anything registered under AES
		// is the engine factory that went through the mode checks.
		ProviderRegistry.register(AES, SELF_TEST);
	}

	/**
	 * Mode descriptor that can also carry raw key bytes; both getBytes and withKeyBytes pass the
	 * bytes through ByteArrays.cloneBytes.
	 */
	public static final class AesKey extends WrappedResourceKey implements ByteSource
	{
		public final byte[] keyBytes;

		public AesKey(ResourceKey resourceKey)
		{
			this(resourceKey, null);
		}

		public AesKey(ResourceKey resourceKey, byte[] keyBytes)
		{
			// The mode's checkKeyLength is given keyBytes and 16 before the bytes are stored.
			super(resourceKey);

			((CipherMode)resourceKey.getSecondEnum()).checkKeyLength(keyBytes, 16);

			this.keyBytes = keyBytes;
		}

		@Override
		public byte[] getBytes()
		{
			return ByteArrays.cloneBytes(keyBytes);
		}

		/**
		 * Keeps this descriptor's resource key and returns a new instance; the fields are final,
		 * so this instance is unchanged.
		 */
		public AesKey withKeyBytes(byte[] keyBytes)
		{
			return new AesKey(getResourceKey(), ByteArrays.cloneBytes(keyBytes));
		}
	}

	/**
	 * Descriptor for authenticated and MAC modes that pairs optional key bytes with a MAC length
	 * in bits.
	 */
	public static final class AesAuthenticatedKey extends WrappedResourceKey implements ByteSource, TypedCollection2
	{
		public final byte[] keyBytes;
		public final int    macBits;

		public AesAuthenticatedKey(ResourceKey resourceKey)
		{
			this(resourceKey, null, CipherDefaults.defaultMacBits(resourceKey, 128));
		}

		public AesAuthenticatedKey(ResourceKey resourceKey, byte[] keyBytes, int macBits)
		{
			super(resourceKey);

			this.keyBytes = keyBytes;
			this.macBits = macBits;
		}

		@Override
		public byte[] getBytes()
		{
			return ByteArrays.cloneBytes(keyBytes);
		}
	}

	/**
	 * Key-wrap descriptor that carries only a padding flag and no key bytes.
	 */
	public static final class AesWrapKey extends WrappedResourceKey
	{
		public final boolean withPadding;

		public AesWrapKey(ResourceKey resourceKey)
		{
			this(resourceKey, false);
		}

		public AesWrapKey(ResourceKey resourceKey, boolean withPadding)
		{
			super(resourceKey);
			this.withPadding = withPadding;
		}
	}

	public static final class AesStreamEngineFactory extends InitializingBase<AesKey>
	{
		/**
		 * This field is never assigned, so createDecryptor always passes a null SecureRandom.
		 */
		public final SecureRandom random = null;

		/**
		 * Validates the key, then builds an AesStreamCipher, whose constructor creates the
		 * encrypting transform straight away with a null SecureRandom.
		 */
		public static StreamWriterFactory<AesKey> createEncryptor(ByteSource3 keySource, AesKey aesKey)
		{
			ParsedKey parsedKey = checkKey(keySource, aesKey.getResourceKey());
			return new AesStreamCipher(parsedKey, aesKey, null);
		}

		public WriterFactory<AesKey> createDecryptor(ByteSource3 keySource, final AesKey aesKey)
		{
			ParsedKey parsedKey = checkKey(keySource, aesKey.getResourceKey());

			// The transform is built once, so every writer from the returned factory shares this
			// single decrypting cipher.
			final BlockCipherBuffer transform = CipherEngines.create(false, parsedKey, SELF_TEST, aesKey, random);

			return new WriterFactory<AesKey>()
			{
				@Override
				public int getOutputSize(int inputLen)
				{
					return transform.getOutputSize(inputLen);
				}

				@Override
				public ParagraphSpacing createWriter(OutputStream outputStream)
				{
					// When the buffer wraps an AeadEngine, CipherStream is given that engine
					// directly instead of the buffer.
					return transform.getUnderlyingCipher() instanceof AeadEngine
							? new CipherStream(outputStream, (AeadEngine)transform.getUnderlyingCipher())
							: new CipherStream(outputStream, transform);
				}
			};
		}

		/**
		 * Encrypting counterpart of the anonymous decryptor factory; its transform is fixed at
		 * construction with forEncryption set to true.
		 */
		public static final class AesStreamCipher implements StreamWriterFactory<AesKey>
		{
			public final ParsedKey parsed;
			public final AesKey aesKey;
			public final BlockCipherBuffer transform;

			public AesStreamCipher(ParsedKey parsed, AesKey aesKey, SecureRandom random)
			{
				this.parsed = parsed;
				this.aesKey = aesKey;
				transform = CipherEngines.create(true, parsed, SELF_TEST, aesKey, random);
			}

			@Override
			public int getOutputSize(int inputLen)
			{
				return transform.getOutputSize(inputLen);
			}

			@Override
			public ParagraphSpacing createWriter(OutputStream outputStream)
			{
				return transform.getUnderlyingCipher() instanceof AeadEngine
						? new CipherStream(outputStream, (AeadEngine)transform.getUnderlyingCipher())
						: new CipherStream(outputStream, transform);
			}
		}
	}

	/**
	 * Requires a 128-, 192- or 256-bit key labelled either as plain AES or as exactly expectedAlg.
	 * For example, a key labelled CBC_PKCS7 is rejected when checked against ECB_PKCS7's resource
	 * key, while a key labelled AES passes for both.
	 */
	public static ParsedKey checkKey(ByteSource3 keySource, ResourceKey expectedAlg)
	{
		ParsedKey parsedKey = KeyParser.parse(keySource);

		int keyLength = parsedKey.getKeySize();

		if (keyLength != 128 && keyLength != 192 && keyLength != 256)
		{
			throw new MalformedInputException("AES key must be of length 128, 192, or 256");
		}

		ResourceKey keyAlg = parsedKey.getAlgorithm();

		if (keyAlg.equals(AES) || keyAlg.equals(expectedAlg))
		{
			return parsedKey;
		}
		else
		{
			throw new MalformedInputException("FIPS Key not for specified algorithm");
		}
	}

	/**
	 * Each buildTested call creates a new AES engine and runs a one-block known-answer check on
	 * it, encrypting, comparing, then decrypting in place and comparing again; create simply
	 * delegates to it.
	 */
	public static final class AesSelfTestSource extends TestedEngineFactory
	{
		@Override
		public Object create()
		{
			return buildTested();
		}

		public BlockEngine buildTested()
		{
			return SelfTests.runSelfTest(AES, CipherEngines.newAesEngine(), new ParseCallback()
			{
				@Override
				public void accept(Object o) throws Exception
				{
					BlockEngine block = (BlockEngine) o;
					byte[] plainText = HexCodec2.decodeHex("00112233445566778899aabbccddeeff");
					byte[] expectedCipherText = HexCodec2.decodeHex("8ea2b7ca516745bfeafc49904b496089");
					byte[] buffer = new byte[plainText.length];
					// The key is 64 hex characters, i.e. 32 bytes (256 bits).
					KeyHolder keyParameter = new KeyHolder(HexCodec2.decodeHex("000102030405060708090a0b0c0d0e0f" + "101112131415161718191a1b1c1d1e1f"));

					block.init(true, keyParameter);
					block.processBlock(plainText, 0, buffer, 0);

					if (!ByteArrays.areEqual(expectedCipherText, buffer))
					{
						ParseCallback.fail("Failed self test on encryption");
					}

					block.init(false, keyParameter);
					// Decrypts in place: buffer is both input and output, so after this call it
					// must hold the original plaintext.
					block.processBlock(buffer, 0, buffer, 0);

					if (!ByteArrays.areEqual(plainText, buffer))
					{
						ParseCallback.fail("Failed self test on decryption");
					}
				}
			});
		}
	}
}

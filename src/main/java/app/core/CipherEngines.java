package app.core;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds the buffered ciphers that the cipher factories hand out: a self-tested block engine in
 * the mode and with the padding the key descriptor names, keyed and initialised.
 */
public final class CipherEngines {
    private CipherEngines() {
    }

    /** The AES block engine, 16-byte blocks, run by the platform's cipher. */
    public static BlockEngine newAesEngine() {
        return new JcaEngine("AES", 16);
    }

    /** The Blowfish block engine, 8-byte blocks, run by the platform's cipher. */
    public static BlockEngine newBlowfishEngine() {
        return new JcaEngine("Blowfish", 8);
    }

    /**
     * The cipher for params' mode (its second enum) and padding (its first enum), keyed with the
     * key's bytes; params' bytes, when set, are the IV. A mode without padding needs block-aligned
     * input unless it is a stream mode (CFB, OFB, CTR).
     */
    public static BlockCipherBuffer create(boolean forEncryption, ParsedKey key, TestedEngineFactory<BlockEngine> engineSource,
            AesCiphers.AesKey params, SecureRandom random) {
        ResourceKey descriptor = params.getResourceKey();
        BlockEngine engine = engineSource.create();
        BlockEngine mode = createMode((CipherMode) descriptor.getSecondEnum(), engine);
        BlockCipherBuffer cipher = descriptor.getFirstEnum() == null
                ? new BlockCipherBuffer(mode)
                : new PaddedBufferedCipher(mode, createPadding((PaddingMode) descriptor.getFirstEnum()));
        KeyPairMarker keyParams = new KeyHolder(key.getKeyBytes());
        byte[] iv = params.getBytes();
        if (iv != null) {
            keyParams = new ByteArraySource(keyParams, iv);
        }
        if (random != null) {
            keyParams = new ParametersWithRandom(keyParams, random);
        }
        cipher.init(forEncryption, keyParams);
        return cipher;
    }

    public static BlockEngine createMode(CipherMode mode, BlockEngine engine) {
        switch (mode) {
            case ECB:
                return engine;
            case CBC:
                return new CbcBlockCipher(engine);
            case CFB8:
                return new BlockModeCipher(engine, 8);
            case CFB64:
                return new BlockModeCipher(engine, 64);
            case CFB128:
                return new BlockModeCipher(engine, 128);
            case OFB64:
                return new OfbCipher(engine, 64);
            case OFB128:
                return new OfbCipher(engine, 128);
            case CTR:
                return new CounterMode(engine);
            default:
                throw new IllegalArgumentException("Mode " + mode + " is not a plain block cipher mode");
        }
    }

    public static CipherEngine createPadding(PaddingMode padding) {
        switch (padding) {
            case PKCS7:
                return new Pkcs7Padding();
            case ISO10126_2:
                return new PaddingScheme();
            case X923:
                return new RandomPadding();
            case ISO7816_4:
                return new Pkcs7Padding2();
            case TBC:
                return new TrailingBitComplementPadding();
            default:
                throw new IllegalArgumentException("Ciphertext stealing " + padding + " is not a block padding");
        }
    }

    /**
     * A block engine in ECB without padding run by the platform's javax.crypto provider, which
     * keeps the algorithm itself out of this library.
     */
    public static final class JcaEngine implements BlockEngine {
        public final String algorithm;
        public final int blockSize;
        public Cipher cipher;

        public JcaEngine(String algorithm, int blockSize) {
            this.algorithm = algorithm;
            this.blockSize = blockSize;
        }

        @Override
        public final String getAlgorithmName() {
            return algorithm;
        }

        @Override
        public final int getBlockSize() {
            return blockSize;
        }

        @Override
        public final void init(boolean forEncryption, KeyPairMarker params) throws IllegalArgumentException {
            if (!(params instanceof KeyProvider)) {
                throw new IllegalArgumentException("invalid parameter passed to " + algorithm + " init - " + (params == null ? "null" : params.getClass().getName()));
            }
            try {
                Cipher c = Cipher.getInstance(algorithm + "/ECB/NoPadding");
                c.init(forEncryption ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(((KeyProvider) params).getKey(), algorithm));
                this.cipher = c;
            } catch (Exception e) {
                throw new IllegalArgumentException(algorithm + " key could not be used: " + e.getMessage());
            }
        }

        @Override
        public final int processBlock(byte[] in, int inOff, byte[] out, int outOff) throws CryptoException2, IllegalStateException {
            if (cipher == null) {
                throw new IllegalStateException(algorithm + " engine not initialised");
            }
            if (inOff + blockSize > in.length) {
                throw new CryptoException2("input buffer too short");
            }
            if (outOff + blockSize > out.length) {
                throw new CryptoException2("output buffer too short");
            }
            try {
                byte[] result = cipher.update(in, inOff, blockSize);
                System.arraycopy(result, 0, out, outOff, blockSize);
            } catch (Exception e) {
                throw new CryptoException2(e.getMessage());
            }
            return blockSize;
        }

        /** ECB keeps no state between blocks. */
        @Override
        public final void reset() {
        }
    }

    /**
     * Counter mode: the keystream is the encryption of the IV (zero-padded on the right to a block)
     * counted up by one per block, as a big-endian number.
     */
    public static final class CounterMode extends ForwardingCipher {
        public final BlockEngine cipher;
        public final byte[] iv;
        public final byte[] counter;
        public final byte[] keystream;
        public int bufferPos;

        public CounterMode(BlockEngine cipher) {
            super(cipher);
            this.cipher = cipher;
            this.iv = new byte[cipher.getBlockSize()];
            this.counter = new byte[cipher.getBlockSize()];
            this.keystream = new byte[cipher.getBlockSize()];
        }

        @Override
        public final String getAlgorithmName() {
            return cipher.getAlgorithmName() + "/SIC";
        }

        @Override
        public final int getBlockSize() {
            return cipher.getBlockSize();
        }

        @Override
        public final void init(boolean forEncryption, KeyPairMarker params) throws IllegalArgumentException {
            if (!(params instanceof ByteArraySource)) {
                throw new IllegalArgumentException("CTR mode requires an IV");
            }
            ByteArraySource ivParam = (ByteArraySource) params;
            byte[] newIv = ivParam.getData();
            if (newIv.length > iv.length) {
                throw new IllegalArgumentException("CTR IV must be at most " + iv.length + " bytes long.");
            }
            java.util.Arrays.fill(iv, (byte) 0);
            System.arraycopy(newIv, 0, iv, 0, newIv.length);
            // Counter mode only ever encrypts the counter.
            if (ivParam.getSource() != null) {
                cipher.init(true, ivParam.getSource());
            }
            reset();
        }

        @Override
        public final int processBlock(byte[] in, int inOff, byte[] out, int outOff) throws CryptoException2, IllegalStateException {
            processBytes(in, inOff, counter.length, out, outOff);
            return counter.length;
        }

        @Override
        public final byte processByte(byte in) {
            if (bufferPos == 0) {
                cipher.processBlock(counter, 0, keystream, 0);
            }
            byte out = (byte) (keystream[bufferPos++] ^ in);
            if (bufferPos == counter.length) {
                bufferPos = 0;
                for (int i = counter.length - 1; i >= 0 && ++counter[i] == 0; i--) {
                    // carry into the next byte
                }
            }
            return out;
        }

        @Override
        public final void reset() {
            System.arraycopy(iv, 0, counter, 0, iv.length);
            bufferPos = 0;
            cipher.reset();
        }
    }
}

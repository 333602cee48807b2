/*
 * Checks RSA PKCS#1 v1.5 signatures. createVerifier takes the modulus and exponent from the key
 * and the digest from the parameters. The verifier's output stream feeds every written byte into
 * that digest. verify then finishes the digest and puts the DER header from digestInfoPrefix in
 * front of it. It compares the result with the tail of the signature raised to the exponent, after
 * checking the type 1 padding. All the data must be written before verify is called, because
 * verify finishes the digest.
 */
package app.core;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * Makes verifiers of RSA PKCS#1 v1.5 signatures: the data written goes into the digest the
 * parameters name, and the signature, raised to the public exponent, must be the type 1 padded
 * DigestInfo of that digest.
 */
public final class RsaSignerFactory<T extends RsaAlgorithms.SignatureParams> extends AbstractTemplate<T> {

    /** The DER prefix of the DigestInfo (algorithm identifier and octet string header) per digest. */
    public static byte[] digestInfoPrefix(String digestName) {
        // The prefix is chosen by the name the Digest reports, so a digest whose name is not
        // listed makes verify throw instead of returning false.
        switch (digestName) {
            case "MD5":
                return HexCodec2.decodeHex("3020300c06082a864886f70d020505000410");
            case "SHA-1":
                return HexCodec2.decodeHex("3021300906052b0e03021a05000414");
            case "SHA-224":
                return HexCodec2.decodeHex("302d300d06096086480165030402040500041c");
            case "SHA-256":
                return HexCodec2.decodeHex("3031300d060960864801650304020105000420");
            case "SHA-384":
                return HexCodec2.decodeHex("3041300d060960864801650304020205000430");
            case "SHA-512":
                return HexCodec2.decodeHex("3051300d060960864801650304020305000440");
            default:
                throw new IllegalArgumentException("Digest not supported for RSA signatures: " + digestName);
        }
    }

    public final Verifier<T> createVerifier(BorderStyleBase key, T parameters) {
        BasePublicKey publicKey = (BasePublicKey) key;
        BigInteger exponent = ((EcPublicKey) key).getPublicPoint();
        // With no digest in the parameters, the label used by the default signatureParams is
        // taken.
        EnumLabel digestLabel = parameters.getDigest() != null ? parameters.getDigest() : HashSpecs.Ids.CODE_1;
        return new RsaVerifier<>(publicKey.getModulus(), exponent, Holders.digestFor(digestLabel), parameters);
    }

    public static final class RsaVerifier<T extends Resource> implements Verifier<T> {
        public final BigInteger modulus;
        public final BigInteger exponent;
        public final Digest digest;
        public final T parameters;
        public final ColorSpace2 stream;

        public RsaVerifier(BigInteger modulus, BigInteger exponent, final Digest digest, T parameters) {
            this.modulus = modulus;
            this.exponent = exponent;
            this.digest = digest;
            this.parameters = parameters;
            // Written bytes go straight into the digest and are never buffered, so data of any
            // size is hashed as it arrives.
            this.stream = new ColorSpace2() {
                @Override
                public void write(int b) {
                    digest.update((byte) b);
                }

                @Override
                public void write(byte[] data, int offset, int length) {
                    digest.update(data, offset, length);
                }
            };
        }

        @Override
        public final T getParameters() {
            return parameters;
        }

        @Override
        public final ColorSpace2 getOutputStream() {
            return stream;
        }

        /** False when the signature does not decrypt to 01 FF..FF 00 DigestInfo of the data. */
        @Override
        public final boolean verify(byte[] signature) {
            byte[] hash = new byte[digest.getDigestLength()];
            // Finishes the digest over all the bytes written to the stream so far.
            digest.doFinal(hash, 0);
            byte[] prefix = digestInfoPrefix(digest.getAlgorithmName());
            byte[] expected = new byte[prefix.length + hash.length];
            System.arraycopy(prefix, 0, expected, 0, prefix.length);
            System.arraycopy(hash, 0, expected, prefix.length, hash.length);

            RsaEngine engine = new RsaEngine();
            engine.init(false, new BigIntegerPair2(false, modulus, exponent));
            byte[] block;
            try {
                block = engine.processBlock(signature, 0, signature.length);
            } catch (CryptoException2 e) {
                // An engine error makes the signature invalid instead of propagating.
                return false;
            }
            // The leading zero byte is dropped by the engine, so the block starts with the type.
            if (block.length < expected.length + 10 || block[0] != 1) {
                // Ten bytes are the least padding: the type, eight 0xFF bytes and the zero
                // separator. For example, a 19-byte prefix and a 32-byte hash need a block of at
                // least 61 bytes.
                return false;
            }
            // Steps over the run of 0xFF bytes after the type byte; i ends on the first other
            // byte.
            int i = 1;
            while (i < block.length && block[i] == (byte) 0xFF) {
                i++;
            }
            // An i below 9 means fewer than eight 0xFF bytes; the byte after the run must exist
            // and must be the zero separator.
            if (i < 9 || i >= block.length || block[i] != 0) {
                return false;
            }
            // Everything after the separator must equal prefix plus hash exactly, so extra
            // trailing bytes also fail.
            return Arrays.equals(Arrays.copyOfRange(block, i + 1, block.length), expected);
        }
    }
}

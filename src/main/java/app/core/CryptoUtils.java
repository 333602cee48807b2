/*
 * Loads certificates from raw DER or Base64 text, builds a DSA or RSA public key from a
 * certificate, and checks signatures by streaming the signed data into a verifier. verifySignature
 * calls keyParams to build the key, then dispatches to verifyDsa or to verifyRsa. verifyDsa
 * re-encodes a signature made of two equal halves as DER before verifying, while verifyRsa passes
 * the signature through unchanged. Digest names map to numeric ids through the hashAlgorithms
 * index and digestIdOf, and those ids feed Hasher and DigestWrapper. Loading the class also
 * installs a random source through Flags.setRandom, chosen by FontLookup.isDeterministic().
 */
package app.core;

import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;
import app.core.DsaSupport.DsaParams;
import app.core.DsaSupport.VerifierFactory;

public final class CryptoUtils
{
/**
 * The bytes that parseBlob accepts as Base64 text, together with CR, LF and '='. A single byte
 * outside this set makes the whole blob be treated as binary DER.
 */
public static byte[] base64Alphabet = StringEncoder.getUnicode().getBytes(
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwx" +
    " yz0123456789+/");

    /**
     * Used by keyParams to turn a certificate subject into a string that is searched for "DSA".
     */
    public static final NameResolver
            base64Encoder = new Base64EncoderImpl();

    /**
     * Accepts either DER bytes or Base64 text, with or without line breaks, and returns the parsed
     * certificate holder, or null when construction fails. For example, "MIIB...==\r\n" passes the
     * scan and is decoded first, while a DER blob starting with 0x30 fails the scan on its first
     * byte and is used as is. An empty array passes the scan and goes to Base642.decode.
     */
    public static CertificateHolder2 parseBlob(final byte[] l_data)
    {
        boolean l_onlyBase64 = true;

        if (l_data != null)
        {
            for (int l_pos = 0; l_pos < l_data.length; l_pos++)
            {
                // The running && stays false once any byte is rejected, and the break below stops
                // the scan at that first rejected byte.
                l_onlyBase64 = l_onlyBase64 &&
                         ((l_data[l_pos] == '\r') || (l_data[l_pos] == '\n') || (l_data[l_pos] == '=') ||
                ArrayUtils.containsByte(base64Alphabet, l_data[l_pos]));

                if (!l_onlyBase64)
                {
                    break;
                }
            }
        }

        // The decode runs outside the try, so a decoding exception reaches the caller rather than
        // becoming null.
        final byte[] l_derData = l_onlyBase64 ? Base642.decode(l_data) : l_data;

        try
        {
            // Any failure to parse the DER, including a null or garbled input that reaches here,
            // is swallowed into a null return.
            return new CertificateHolder2(l_derData);
        }
        catch (final Exception l_x)
        {
            return null;
        }
    }

/**
 * The shared generator built around a fresh SecureRandom. The static block below reads it, which
 * works because field initializers and static blocks run in textual order and this one comes
 * first.
 */
public static final DrbgRandom secureRandom =
        Registry.randomFactory.withSource(
            new SecureRandomSource(new SecureRandom(), true)
                                                           ).build(
            null, true);

    /**
     * Runs once, when the class is initialized, and decides which generator Flags hands out for
     * the rest of the run.
     */
    static
    {
        // when the flag is set, a random source whose nextInt() always yields 0 is installed
        Flags.setRandom(
            FontLookup.isDeterministic()

                ? new ZeroRandom()

                : secureRandom
               );
    }

    /**
     * Overrides only nextInt(). Every other SecureRandom method, such as nextBytes, still uses the
     * inherited random behaviour.
     */
    public static final class ZeroRandom extends SecureRandom
    {
        @Override
        public final int nextInt()
        {
            return 0;
        }
    }

    /**
     * Creates a new generator on each call, separate from the shared secureRandom field.
     */
    public static ByteSink newRandom()
    {
        return new SecureRandomImpl();
    }

/**
 * digestIdOf switches on positions in this list, so inserting or reordering names changes the
 * digest ids it returns. The two SHA256 spellings at positions 2 and 3 both map to id 3.
 */
public static final StringIndexMap hashAlgorithms = new StringIndexMap(
        "SHA1",
    "SHA224", "SHA256", "http://www.w3.org/2000/09/xmldsig#sha256", "SHA384", "SHA512", "MD2",
    "MD4", "MD5");

    /**
     * Returns a DsaPublicKey when the resolved subject text contains "DSA", and otherwise an
     * EcPublicKey built with the RSA algorithm. Both are built from the certificate's extensions.
     * Any exception, including a null certificate, yields null.
     */
    public static PdfMarker keyParams(final CertificateHolder2 l_certificate)
    {
        try
        {
            String l_name = base64Encoder.resolve(l_certificate.getSubject());
            if (l_name != null && l_name.contains("DSA")) {
                return new DsaPublicKey(DsaSupport.dsaAlgorithm, l_certificate.getExtensions());
            }
            return new EcPublicKey(RsaAlgorithms.rsaAlgorithm, l_certificate.getExtensions());
        }
        catch (final Exception l_x)
        {
            return null;
        }
    }

    /**
     * Returns the to-be-signed part of the certificate structure, or null if the certificate is
     * null or its structure cannot be read.
     */
    public static TbsCertificate certificateInfo(final CertificateHolder2 l_certificate)
    {
        try
        {
            return l_certificate.getStructure().getTbsCertificate();
        }
        catch (final Exception l_x)
        {
            return null;
        }
    }

    /**
     * The certificate as CertificateParser reads it, from its encoding; null for no certificate or
     * one that cannot be encoded.
     */
    public static CertificateParser wrapKey(final CertificateHolder2 l_certificate)
    {
        if (l_certificate == null)
        {
            return null;
        }
        try
        {
            return new CertificateParser(l_certificate.getEncoded());
        }
        catch (final Exception l_x)
        {
            return null;
        }
    }

    /**
     * Id 1 is the id that digestIdOf gives for "SHA1". The data is fed in but the digest is not
     * finished, so the caller can add more data or complete it.
     */
    public static Hasher sha1Digest(final byte[] l_data)
    {
        final Hasher l_sha1 = CryptoUtils.newDigest(
            1
                                                   );

        l_sha1.update(l_data);

        return l_sha1;
    }

    /**
     * Verifies l_digest, a raw signature whose first half is r and second half is s, against
     * l_data with the digest chosen by l_digestId. Any failure, including a bad key or an unknown
     * digest id, is rethrown as an unchecked RuntimeException.
     */
    public static boolean verifyDsa(final DsaPublicKey l_key, int l_digestId, final byte[] l_data, final byte[] l_digest)
    {
        try
        {
            final Verifier<DsaParams> l_signer = new VerifierFactory().
                    createVerifier(
                        l_key,
                        DsaParams.of((EnumLabel) DigestWrapper.getAlgorithm(l_digestId))
                                                    );

            // All signed data must be written and the stream closed before verify is called on the
            // signer.
            final ColorSpace2 l_out = l_signer.getOutputStream();
            l_out.update(l_data);
            l_out.flush();
            l_out.close();

            // the signature holds r and s as two equal halves; re-encode them
            // as a DER SEQUENCE of two INTEGERs

            final byte[] dig1 = Arrays.copyOfRange(l_digest, 0, l_digest.length / 2);
            final byte[] dig2 = Arrays.copyOfRange(l_digest, l_digest.length / 2, l_digest.length);
            // Signum 1 reads each half as an unsigned number. toByteArray then adds a leading 0x00
            // when the top bit is set, giving the minimal signed DER INTEGER content. For example,
            // a 32-byte half starting with 0x80 becomes 33 bytes.
            final BigInteger r1 = new BigInteger(1, dig1);
            final BigInteger r2 = new BigInteger(1, dig2);
            final byte[] rBytes = r1.toByteArray();
            final byte[] sBytes = r2.toByteArray();

            // The extra 6 bytes hold the SEQUENCE tag and length plus a tag and length for each
            // INTEGER. For example, with r at 33 bytes and s at 32 bytes the buffer is 71 bytes,
            // the SEQUENCE length byte is 69, and every byte is filled.
            ByteBuffer b = ByteBuffer.allocate(rBytes.length + sBytes.length + 6);

            b.put((byte) 0x30);         // seq
            // Each length is written as one byte, so this layout covers only contents short enough
            // for a single-byte length.
            b.put((byte) (rBytes.length + sBytes.length + 4));

            b.put((byte) 0x02);         // int
            b.put((byte) rBytes.length);
            b.put(rBytes);

            b.put((byte) 0x02);         // int
            b.put((byte) sBytes.length);
            b.put(sBytes);

            // b.array() returns the whole backing array, which matches the encoding exactly
            // because the allocated size equals the bytes written.
            return l_signer.verify(b.array());
        }
        catch (Exception l_x)
        {
            throw new RuntimeException("CryptoException: ", l_x);
        }
    }

    /**
     * Verifies l_signature as given, with no re-encoding, after streaming all of l_data through
     * the signer. Failures are rethrown as RuntimeException, as in verifyDsa.
     */
    public static boolean verifyRsa(final EcPublicKey l_key, int l_digestId, final byte[] l_data, final byte[] l_signature)
    {
        try
        {
            final Verifier<?> l_signer = new RsaSignerFactory<>().createVerifier(
                l_key,
                RsaAlgorithms.signatureParams.of(
                    (EnumLabel) DigestWrapper.getAlgorithm(l_digestId)
                                            ));

            final OutputStream l_out = l_signer.getOutputStream();

            l_out.write(l_data, 0, l_data.length);
            l_out.close();

            return l_signer.verify(l_signature);
        }
        catch (Exception l_x)
        {
            throw new RuntimeException("CryptoException: ", l_x);
        }
    }

    /**
     * The key type chosen by keyParams decides the path. Anything that is not a DsaPublicKey,
     * including a null key, goes to verifyRsa.
     */
    public static boolean verifySignature(
            final CertificateHolder2 l_issuer,
            final int l_digestId, final byte[] l_data, final byte[] l_signature)
    {
        final PdfMarker l_key = keyParams(l_issuer);

        if (l_key instanceof DsaPublicKey)
        {
            return verifyDsa((DsaPublicKey) l_key, l_digestId, l_data, l_signature);
        }

        return verifyRsa((EcPublicKey) l_key, l_digestId, l_data, l_signature);
    }

    /**
     * Builds a hasher for a numeric id such as those returned by digestIdOf.
     */
    public static Hasher newDigest(int algorithmId){
        return new Hasher(algorithmId);
    }

    public static ByteStream newHashById(int algorithmId){
        return new DigestWrapper(algorithmId);
    }

    /**
     * Throws IllegalStateException for names that digestIdOf rejects.
     */
    public static Hasher newDigestByName(String name){
        return newDigest(digestIdOf(name));
    }

    /**
     * Converts a digest name to its numeric id through its position in hashAlgorithms. For
     * example, "SHA384" is at index 4 and gives 4, and the SHA256 URI at index 3 gives 3. "MD4" at
     * index 7, and any name whose index is not listed, throws IllegalStateException.
     */
    public static int digestIdOf(String name){
        int algorithmId;
        switch (hashAlgorithms.indexOf(name))
        {
            case 0:
                algorithmId = 1;
                break;
            case 1:
                algorithmId = 2;
                break;
            case 2:
            case 3:
                algorithmId = 3;
                break;
            case 4:
                algorithmId = 4;
                break;
            case 5:
                algorithmId = 5;
                break;
            case 6:
                algorithmId = 6;
                break;
            case 8:
                algorithmId = 8;
                break;

            case 7:
            default:
                throw new IllegalStateException("Unsupported hash algorithm.");
        }
        return algorithmId;
    }

    /**
     * Same name lookup as newDigestByName, but returns a DigestWrapper stream instead of a Hasher.
     */
    public static ByteStream newHashByName(String name){
        return newHashById(digestIdOf(name));
    }
}

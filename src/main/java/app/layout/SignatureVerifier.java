/*
 * Checks a signature record read from r against data. It reads size words, two timestamps, two
 * UTF-16 strings, the signature, public key and two extra blobs, then parses the certificate. The
 * key's public operation is applied to the byte-reversed signature, and its last 16 bytes are
 * compared with a hash of data followed by the second timestamp's words. Any exception, including
 * a missing key, is caught and reported as invalid, so the returned SignatureInfo has setValid
 * called on every path.
 */
package app.layout;

import app.core.ArrayUtils;
import app.core.ArrayUtils2;
import app.core.BigIntegerPair3;
import app.core.BinaryReader;
import app.core.ByteReader2;
import app.core.ByteStream;
import app.core.CryptoUtils;
import app.core.DateTimeValue;
import app.core.EcPublicKey;
import app.core.RsaUtils;
import app.core.CertificateHolder2;

public final class SignatureVerifier {
    public static SignatureInfo verify(BinaryReader r, byte[] data)
	    throws Exception
    {
	SignatureInfo sig = new SignatureInfo(1);
	boolean isValid = false;
	try {
	    int cbSigner = r.readWord();
	    int cbSignerInfo = r.readWord();
	    // the first value is read with its high part first and not kept
	    DateTimeValue.fromLong((r.readInt() & 0xffffffffL) << 32 | r.readInt() & 0xffffffffL);
	    int timeHigh = r.readInt();
	    int timeLow = r.readInt();
	    sig.setHashAlgorithm(DateTimeValue.fromLong(0xffffffffL & timeLow | (timeHigh & 0xffffffffL) << 32));
	    r.readWord();
	    int cbSig = r.readWord();
	    int cbPublicKey = r.readWord();
	    r.readWord();
	    int cbExtra = r.readWord();
	    int cbExtra2 = r.readWord();
	    r.readWord();
	    // Each string's size is its count plus one UTF-16 unit at two bytes each; cbSigner 9 reads
	    // 20 bytes.
	    StringDataReader.readUtf16String(r, (cbSigner + 1) * 2);
	    StringDataReader.readUtf16String(r, (cbSignerInfo + 1) * 2);

	    byte[] rgbSig = r.readBytes(cbSig);
	    byte[] rgbPublicKey = r.readBytes(cbPublicKey);
	    r.readBytes(cbExtra);
	    r.readBytes(cbExtra2);
	    // Throwing here lands in the catch below, so a record without a key yields an invalid
	    // signature rather than an exception.
	    if (cbPublicKey == 0) {
		throw new IllegalStateException(
			"There is no certificate embedded for a digital signature.");
	    }
	    CertificateHolder2 cert = CryptoUtils.parseBlob(rgbPublicKey);
	    sig.attachCertificate(cert);
	    EcPublicKey rsa = (EcPublicKey) CryptoUtils.keyParams(cert);

	    rsa.getModulus().bitLength();
	    // The signature bytes are reversed in place before they are decoded and exponentiated.
	    ArrayUtils2.reverseAll(rgbSig);
	    byte[] output = RsaUtils.decode(rgbSig);
	    BigIntegerPair3 keyPair = new BigIntegerPair3(rsa.getModulus()
		    .toByteArray(), rsa.getPublicPoint().toByteArray());
	    // Message size is the modulus bit length in bytes, for example 1024 bits gives 128. Fixing
	    // the output to that length keeps the last-16-byte offset stable.
	    int messageSize = keyPair.getFirst().bitLength() >> 3;
	    output = RsaUtils.modPow(keyPair, output);
	    output = RsaUtils.toFixedLength(output,
		    messageSize);
	    // the last 16 bytes of the decrypted signature hold the digest
	    byte[] code = new byte[16];
	    int ofs = output.length - 16;
	    ArrayUtils2.copyArrayAny(output, ofs, code, 0, 16);
	    ByteStream hash = CryptoUtils.newHashById(8);
	    hash.write(data, data.length);
	    // The low word is hashed before the high word, the reverse of the order in which they were
	    // read.
	    hash.write(
		    ByteReader2.intToBytes(timeLow),
		    4);
	    hash
		    .write(
			    ByteReader2
				    .intToBytes(timeHigh),
			    4);

	    byte[] computed = new byte[hash.available()];
	    hash.read(computed);
	    isValid = ArrayUtils.equalsBytes(code, computed);
	} catch (Exception e) {
	    isValid = false;
	}
	sig.setValid(isValid);
	return sig;
    }
}

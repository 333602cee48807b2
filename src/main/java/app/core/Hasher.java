package app.core;

import java.security.MessageDigest;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A keyed hash (HMAC) over one of the digests CryptoUtils names by id: 1 SHA-1, 2 SHA-224,
 * 3 SHA-256, 4 SHA-384, 5 SHA-512, 8 MD5. The key is set with setKey, or built up with update;
 * computeHash and hashBlock give the HMAC of their input under it. With no key material the
 * plain digest of the input is returned.
 */
public class Hasher {
    public final int algorithmId;
    public final String digestName;
    public byte[] key = new byte[0];

    public Hasher(int algorithmId) {
        this.algorithmId = algorithmId;
        this.digestName = digestName(algorithmId);
    }

    private static String digestName(int algorithmId) {
        switch (algorithmId) {
            case 1:
                return "SHA1";
            case 2:
                return "SHA224";
            case 3:
                return "SHA256";
            case 4:
                return "SHA384";
            case 5:
                return "SHA512";
            case 8:
                return "MD5";
            default:
                throw new IllegalArgumentException("Unsupported hash algorithm: " + algorithmId);
        }
    }

    public final void setKey(byte[] key) {
        this.key = key.clone();
    }

    /** Appends data to the key material. */
    public final void update(byte[] data) {
        byte[] combined = new byte[key.length + data.length];
        System.arraycopy(key, 0, combined, 0, key.length);
        System.arraycopy(data, 0, combined, key.length, data.length);
        this.key = combined;
    }

    /** The length of a hash in bytes, e.g. 20 for SHA-1. */
    public final int getSize() {
        try {
            return MessageDigest.getInstance(jcaDigestName()).getDigestLength();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public final byte[] computeHash(byte[] data) {
        try {
            if (key.length == 0) {
                return MessageDigest.getInstance(jcaDigestName()).digest(data);
            }
            String macName = "Hmac" + digestName;
            Mac mac = Mac.getInstance(macName);
            mac.init(new SecretKeySpec(key, macName));
            return mac.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public final byte[] hashBlock(byte[] data) {
        return computeHash(data);
    }

    private String jcaDigestName() {
        switch (algorithmId) {
            case 1:
                return "SHA-1";
            case 8:
                return "MD5";
            default:
                return "SHA-" + digestName.substring(3);
        }
    }
}

package app.core;

import java.math.BigInteger;

/**
 * Verifies DSA signatures: what is written to its stream goes into the digest, and verify checks
 * a DER-encoded signature (a SEQUENCE of the INTEGERs r and s) against the digest with the signer,
 * which was initialised with the public key.
 */
public final class DsaVerifierImpl<T extends Resource> implements Verifier<T> {
    public final DsaSigner2 signer;
    public final Digest digest;
    public final T parameters;
    public final ColorSpace2 stream;

    public DsaVerifierImpl(DsaSigner2 signer, final Digest digest, T parameters) {
        this.signer = signer;
        this.digest = digest;
        this.parameters = parameters;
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

    public final T getParameters() {
        return parameters;
    }

    public final ColorSpace2 getOutputStream() {
        return stream;
    }

    /** False for a signature that is not a DER sequence of two integers, or that does not match. */
    public final boolean verify(byte[] signature) {
        byte[] hash = new byte[digest.getDigestLength()];
        digest.doFinal(hash, 0);
        BigInteger[] rs = decode(signature);
        return rs != null && signer.verify(hash, rs[0], rs[1]);
    }

    /** Reads r and s from SEQUENCE { INTEGER r, INTEGER s }, or null when it is not one. */
    public static BigInteger[] decode(byte[] der) {
        int[] pos = { 0 };
        if (der.length < 2 || der[0] != 0x30) {
            return null;
        }
        pos[0] = 1;
        int length = readLength(der, pos);
        if (length < 0 || pos[0] + length != der.length) {
            return null;
        }
        BigInteger[] result = new BigInteger[2];
        for (int i = 0; i < 2; i++) {
            if (pos[0] >= der.length || der[pos[0]] != 0x02) {
                return null;
            }
            pos[0]++;
            int n = readLength(der, pos);
            if (n <= 0 || n > der.length - pos[0]) {
                return null;
            }
            byte[] value = new byte[n];
            System.arraycopy(der, pos[0], value, 0, n);
            result[i] = new BigInteger(value);
            pos[0] += n;
        }
        return pos[0] == der.length ? result : null;
    }

    /** A DER length in the short or long form; -1 when malformed. */
    private static int readLength(byte[] der, int[] pos) {
        if (pos[0] >= der.length) {
            return -1;
        }
        int first = der[pos[0]++] & 0xFF;
        if (first < 0x80) {
            return first;
        }
        int count = first & 0x7F;
        if (count == 0 || count > 4 || pos[0] + count > der.length) {
            return -1;
        }
        int length = 0;
        for (int i = 0; i < count; i++) {
            length = length << 8 | (der[pos[0]++] & 0xFF);
        }
        return length < 0 ? -1 : length;
    }
}

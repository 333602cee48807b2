package app.core;

import java.math.BigInteger;

/**
 * Raw RSA on unsigned big-endian byte strings, as a signature is checked: the signature is raised
 * to the public exponent modulo the modulus and the result brought to the modulus' length.
 */
public final class RsaUtils {
    private RsaUtils() {
    }

    /** The unsigned big-endian value of the bytes, without leading zero bytes. */
    public static byte[] decode(byte[] data) {
        int start = 0;
        while (start < data.length - 1 && data[start] == 0) {
            start++;
        }
        byte[] result = new byte[data.length - start];
        System.arraycopy(data, start, result, 0, result.length);
        return result;
    }

    /** data ^ exponent mod modulus, with the key's first value the modulus and second the exponent. */
    public static byte[] modPow(BigIntegerPair3 key, byte[] data) {
        BigInteger value = new BigInteger(1, data).modPow(key.second, key.first);
        return decode(value.toByteArray());
    }

    /** The value as exactly length bytes: zeros added in front, or leading bytes dropped. */
    public static byte[] toFixedLength(byte[] data, int length) {
        byte[] result = new byte[length];
        if (data.length >= length) {
            System.arraycopy(data, data.length - length, result, 0, length);
        } else {
            System.arraycopy(data, 0, result, length - data.length, data.length);
        }
        return result;
    }
}

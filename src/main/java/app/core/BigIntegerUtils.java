package app.core;

import java.math.BigInteger;
import java.security.SecureRandom;

public final class BigIntegerUtils {

	public static final BigInteger ZERO = BigInteger.valueOf(0);

	/**
	 * The bytes are read as an unsigned big-endian magnitude. The array is used directly only when
	 * the range covers all of it.
	 */
	public static BigInteger fromUnsignedBytesAt(byte[] n, int off, int len) {
		byte[] bn;
		if (off == 0 && len == n.length) {
			bn = n;
		} else {
			bn = new byte[len];
			System.arraycopy(n, off, bn, 0, len);
		}

		return new BigInteger(1, bn);
	}

	/**
	 * Drops the zero sign byte that toByteArray adds when the top bit is set, for example {0x00,
	 * 0xFF} becomes {0xFF}. Zero gives an empty array.
	 */
	public static byte[] asUnsignedByteArray(BigInteger n) {
		byte[] bytes = n.toByteArray();
		if (bytes[0] == 0) {
			byte[] tmp = new byte[bytes.length - 1];
			System.arraycopy(bytes, 1, tmp, 0, tmp.length);
			return tmp;
		}

		return bytes;
	}

	// BigInteger.toByteArray returns 2s complement representation. In case of non-negative value it will prepend 0 if value begins with 1.
	public static byte[] asUnsignedByteArrayOfLength(int length, BigInteger n) {
		byte[] tmp = n.toByteArray();

		if (tmp.length == length) {
			return tmp;
		}

		int offset = tmp[0] == 0 ? 1 : 0;

		int dataLen = tmp.length - offset;
		if (dataLen > length) {
			throw new IllegalArgumentException("standard length exceeded for value");
		}

		byte[] bytes = new byte[length];
		// The value is right-aligned and zero-padded. For example, length 4 and 0x80 ({00, 80})
		// give {00, 00, 00, 80}.
		System.arraycopy(tmp, offset, bytes, length - (tmp.length - offset), tmp.length - offset);
		return bytes;
	}

	/**
	 * return a random BigInteger in the range [min, max] inclusive.
	 *
	 * @param min the lower value bound.
	 * @param max the upper value bound.
	 * @param random the source of randomness.
	 * @return a random BigInteger value in the range [min, max].
	 */
	public static BigInteger createRandomInRange(BigInteger min, BigInteger max, SecureRandom random) {
		int cmp = min.compareTo(max);
		if (cmp >= 0) {
			if (cmp > 0) {
				throw new IllegalArgumentException("'min' may not be greater than 'max'");
			}

			// Equal bounds return min without using random.
			return min;
		}

		// When min is large relative to max, the code samples from [0, max - min] and shifts the
		// result, since draws over max's bit length would rarely land in range.
		if (min.bitLength() > max.bitLength() / 2) {
			return createRandomInRange(ZERO, max.subtract(min), random).add(min);
		}

		// Rejection sampling uses at most 1000 draws of max.bitLength() bits.
		for (int i = 0; i < 1000; ++i) {
			BigInteger x = new BigInteger(max.bitLength(), random);
			if (x.compareTo(min) >= 0 && x.compareTo(max) <= 0) {
				return x;
			}
		}

		// fall back to a faster (restricted) method
		return new BigInteger(max.subtract(min).bitLength() - 1, random).add(min);
	}
}

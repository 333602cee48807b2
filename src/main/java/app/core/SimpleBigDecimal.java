/*
 * Represents a binary fixed-point number, bigint divided by 2 to the power scale, so scale 2 with
 * bigint 5 means 1.25. Arithmetic requires equal scales, and each operation returns a new
 * instance.
 */
package app.core;

import java.math.BigInteger;

/**
 * <p>
 * A simple BigDecimal basic implementation<br>
 * It does not carry a MathContext, and both Scale and other attributes are final
 * </p>
 */
public final class SimpleBigDecimal {
    public final BigInteger bigint;
    public final int scale;

    public SimpleBigDecimal(BigInteger bigInteger, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("scale may not be negative");
        }

        bigint = bigInteger;
        this.scale = scale;
    }

    /**
     * Compares against an integer by shifting it up to this scale; for example, scale 2 with
     * bigint 5 against 1 compares 5 with 4.
     */
    public final int compareUnscaled(BigInteger other) {
        return bigint.compareTo(other.shiftLeft(scale));
    }

    public final SimpleBigDecimal subtractUnscaled(BigInteger b) {
        return new SimpleBigDecimal(bigint.subtract(b.shiftLeft(scale)), scale);
    }

    public final SimpleBigDecimal subtract(SimpleBigDecimal b) {
        return add(new SimpleBigDecimal(b.bigint.negate(), b.scale));
    }

    /**
     * Rounds half up by adding one half and taking the floor. one starts as 1 at scale 1, which is
     * 0.5, and is shifted to this scale; for example, scale 2 with bigint 6 (1.5) plus 2 gives 8,
     * which floors to 2.
     */
    public final BigInteger round() {
        SimpleBigDecimal one = new SimpleBigDecimal(BigIntegerConstants.ONE, 1);

        int exp = scale;
        if (exp < 0) {
            throw new IllegalArgumentException("scale may not be negative");
        }

  /* rescale 'one' if necessary */
        if (exp != one.getScale()) {
            one = new SimpleBigDecimal(one.bigint.shiftLeft(exp - one.getScale()), exp);
        }

        return add(one).floor();
    }

    public final BigInteger floor() {
        // The arithmetic shift rounds toward negative infinity, so bigint -5 at scale 2 (-1.25)
        // floors to -2.
        return bigint.shiftRight(scale);
    }

    /** predicate */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof SimpleBigDecimal)) {
            return false;
        }

        SimpleBigDecimal other = (SimpleBigDecimal) o;
        return bigint.equals(other.bigint) && scale == other.scale;
    }

    public final SimpleBigDecimal add(SimpleBigDecimal b) {
        if (scale != b.scale) {
            throw new IllegalArgumentException("Only SimpleBigDecimal of " + "same scale allowed in arithmetic operations");
        }
        return new SimpleBigDecimal(bigint.add(b.bigint), scale);
    }

    public final int getScale() {
        return scale;
    }

    @Override
    public final int hashCode() {
        return bigint.hashCode() ^ scale;
    }

    @Override
    public final String toString() {
        if (scale == 0) {
            return bigint.toString();
        }

        BigInteger floorBigInt = floor();

        BigInteger mantissa = bigint.subtract(floorBigInt.shiftLeft(scale));
        // For negative values the fraction bits are taken from the magnitude, and the integer part
        // below moves one step toward zero. For example, bigint -5 at scale 2 gives floor -2, bits
        // 3, then 1, and prints -1.01.
        if (bigint.signum() == -1) {
            mantissa = BigIntegerConstants.ONE.shiftLeft(scale).subtract(mantissa);
        }

        String floorStr = (floorBigInt.signum() == -1 && !mantissa.equals(BigIntegerConstants.ZERO)
                ? floorBigInt.add(BigIntegerConstants.ONE)
                : floorBigInt).toString();
        // A negative value above -1 has integer part 0, which carries no sign, so the minus is
        // added here.
        if (bigint.signum() == -1 && floorStr.equals("0")) {
            floorStr = "-" + floorStr;
        }

        // The fraction is written in base 2, left-padded with zeros to scale digits.
        char[] mantissaChars = new char[scale];
        String mantissaStr = mantissa.toString(2);
        int mantissaLen = mantissaStr.length();
        int zeroCount = scale - mantissaLen;
        for (int i = 0; i < zeroCount; i++) {
            mantissaChars[i] = '0';
        }
        for (int j = 0; j < mantissaLen; j++) {
            mantissaChars[zeroCount + j] = mantissaStr.charAt(j);
        }
        String fraction = new String(mantissaChars);

        return new StringBuffer(floorStr).append(".").append(fraction).toString();
    }
}

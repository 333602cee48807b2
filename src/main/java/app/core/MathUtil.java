package app.core;

/**
 * Number helpers shared by the layout and rendering code: tolerant comparisons, rounding,
 * clamping, angle conversions and the capacity rules of the hash tables.
 *
 * Doubles compare within EPSILON and floats within FLOAT_EPSILON. -Double.MAX_VALUE is the
 * "unset" marker that the layout code stores in numeric fields it has not filled yet.
 */
public final class MathUtil {
    public static final double EPSILON = 1.0E-10;
    public static final float FLOAT_EPSILON = 1.0E-6f;
    public static final double UNSET = -Double.MAX_VALUE;

    /** Primes used as hash table sizes; each is a bit more than double the one before. */
    public static final int[] PRIMES = {
        3, 7, 11, 17, 23, 29, 37, 47, 59, 71, 89, 107, 131, 163, 197, 239, 293, 353, 431, 521, 631,
        761, 919, 1103, 1327, 1597, 1931, 2333, 2801, 3371, 4049, 4861, 5839, 7013, 8419, 10103,
        12143, 14591, 17519, 21023, 25229, 30293, 36353, 43627, 52361, 62851, 75431, 90523, 108631,
        130363, 156437, 187751, 225307, 270371, 324449, 389357, 467237, 560689, 672827, 807403,
        968897, 1162687, 1395263, 1674319, 2009191, 2411033, 2893249, 3471899, 4166287, 4999559,
        5999471, 7199369
    };

    private MathUtil() {
    }

    // ---- zero tests ----

    public static boolean isZero(double value) {
        return Math.abs(value) < EPSILON;
    }

    public static boolean isZero(float value) {
        return Math.abs(value) < FLOAT_EPSILON;
    }

    public static boolean isNearZero(double value) {
        return isZero(value);
    }

    public static boolean isNearZero(float value) {
        return isZero(value);
    }

    public static boolean isNearlyZero(float value) {
        return isZero(value);
    }

    public static boolean isEffectivelyZero(float value) {
        return isZero(value);
    }

    public static boolean isNegligible(double value) {
        return isZero(value);
    }

    public static boolean isZeroLength(double value) {
        return isZero(value);
    }

    public static boolean isNonZero(double value) {
        return !isZero(value);
    }

    public static boolean isNotZero(double value) {
        return !isZero(value);
    }

    /** An angle that is a whole number of turns, e.g. 0 or 360, is no rotation. */
    public static boolean isZeroRotation(double degrees) {
        return isZero(normalizeAngle(degrees));
    }

    // ---- equality within tolerance ----

    public static boolean areEqual(double a, double b) {
        // Equal infinities differ by NaN, so they are caught by the exact test first.
        return a == b || isZero(a - b);
    }

    public static boolean areEqual(float a, float b) {
        return a == b || isZero(a - b);
    }

    public static boolean areEqual(int a, int b) {
        return a == b;
    }

    public static boolean approxEquals(double a, double b) {
        return areEqual(a, b);
    }

    public static boolean approxEquals(float a, float b) {
        return areEqual(a, b);
    }

    public static boolean approxEquals(double a, double b, double tolerance) {
        return isClose(a, b, tolerance);
    }

    public static boolean approxEqual(double a, double b) {
        return areEqual(a, b);
    }

    public static boolean approxEqual(float a, float b) {
        return areEqual(a, b);
    }

    public static boolean nearlyEqual(double a, double b) {
        return areEqual(a, b);
    }

    public static boolean nearlyEqual(float a, float b) {
        return areEqual(a, b);
    }

    public static boolean nearlyEqual(float a, float b, double tolerance) {
        return isClose(a, b, tolerance);
    }

    public static boolean nearlyEquals(double a, double b) {
        return areEqual(a, b);
    }

    public static boolean nearlyEquals(double a, double b, double tolerance) {
        return isClose(a, b, tolerance);
    }

    public static boolean nearlyEquals(float a, float b, float tolerance) {
        return isClose(a, b, tolerance);
    }

    public static boolean isEqual(double a, double b) {
        return areEqual(a, b);
    }

    public static boolean isEqual(float a, float b) {
        return areEqual(a, b);
    }

    public static boolean equal(double a, double b) {
        return areEqual(a, b);
    }

    public static boolean equal(float a, float b) {
        return areEqual(a, b);
    }

    public static boolean equalFloats(float a, float b) {
        return areEqual(a, b);
    }

    public static boolean doublesEqual(double a, double b) {
        return areEqual(a, b);
    }

    public static boolean equalsApprox(double a, double b) {
        return areEqual(a, b);
    }

    public static boolean equalsDouble(double a, double b) {
        return areEqual(a, b);
    }

    public static boolean equalsValue(double a, double b) {
        return areEqual(a, b);
    }

    public static boolean sameValue(double a, double b) {
        return areEqual(a, b);
    }

    public static boolean isSameValue(float a, float b) {
        return areEqual(a, b);
    }

    public static boolean areClose(double a, double b) {
        return areEqual(a, b);
    }

    public static boolean isClose(double a, double b) {
        return areEqual(a, b);
    }

    public static boolean isClose(double a, double b, double tolerance) {
        return a == b || Math.abs(a - b) <= tolerance;
    }

    public static boolean isClose(float a, float b, float tolerance) {
        return a == b || Math.abs(a - b) <= tolerance;
    }

    public static boolean isApproxEqual(float a, float b, double tolerance) {
        return isClose(a, b, tolerance);
    }

    public static boolean isWithinTolerance(float a, float b) {
        return areEqual(a, b);
    }

    public static boolean notEqual(double a, double b) {
        return !areEqual(a, b);
    }

    /**
     * True when a and b are at most maxUlps representable floats apart. Values of opposite sign
     * are equal only when both are zero.
     */
    public static boolean almostEqual(float a, float b, int maxUlps) {
        if (a == b) {
            return true;
        }
        if (Float.isNaN(a) || Float.isNaN(b)) {
            return false;
        }
        int ia = Float.floatToIntBits(a);
        int ib = Float.floatToIntBits(b);
        if ((ia < 0) != (ib < 0)) {
            return false;
        }
        return Math.abs((long) ia - ib) <= maxUlps;
    }

    /** Compares angles in degrees after bringing both into [0, 360). */
    public static boolean isSameAngle(double a, double b) {
        return areEqual(normalizeAngle(a), normalizeAngle(b));
    }

    /** True when every one of the values is zero. */
    public static boolean checkAll(double v1, double v2, double v3, double v4, double v5, double v6,
            double v7, double v8, double v9, double v10, double v11, double v12) {
        return isZero(v1) && isZero(v2) && isZero(v3) && isZero(v4) && isZero(v5) && isZero(v6)
                && isZero(v7) && isZero(v8) && isZero(v9) && isZero(v10) && isZero(v11) && isZero(v12);
    }

    // ---- ordering ----

    public static boolean isPositive(double value) {
        return value > 0 && !isZero(value);
    }

    public static boolean isPositive(float value) {
        return value > 0 && !isZero(value);
    }

    public static boolean isNegative(float value) {
        return value < 0 && !isZero(value);
    }

    /** True when value is below limit by more than the tolerance. */
    public static boolean isBelow(double value, double limit) {
        return value < limit && !areEqual(value, limit);
    }

    public static boolean isBelowOrNaN(double value, double limit) {
        return Double.isNaN(value) || isBelow(value, limit);
    }

    /** True when low does not exceed high beyond the tolerance. */
    public static boolean isOrdered(float low, float high) {
        return low <= high || areEqual(low, high);
    }

    /** True when value lies within [0, limit], allowing the tolerance at both ends. */
    public static boolean isInRange(float value, float limit) {
        return (value >= 0 || isZero(value)) && (value <= limit || areEqual(value, limit));
    }

    // ---- special values ----

    public static boolean isNaN(double value) {
        return Double.isNaN(value);
    }

    public static boolean isNaN(float value) {
        return Float.isNaN(value);
    }

    public static boolean isNaNValue(double value) {
        return Double.isNaN(value);
    }

    public static boolean isNaNValue(float value) {
        return Float.isNaN(value);
    }

    public static boolean isFinite(double value) {
        return !Double.isNaN(value) && !Double.isInfinite(value);
    }

    public static boolean isFinite(float value) {
        return !Float.isNaN(value) && !Float.isInfinite(value);
    }

    public static boolean isFiniteValue(double value) {
        return isFinite(value);
    }

    public static boolean isInfinite(double value) {
        return Double.isInfinite(value);
    }

    public static boolean isNaNOrInfinite(double value) {
        return !isFinite(value);
    }

    public static boolean isNanOrInfinite(double value) {
        return !isFinite(value);
    }

    public static boolean isNonFinite(double value) {
        return !isFinite(value);
    }

    public static boolean isInvalid(double value) {
        return !isFinite(value);
    }

    public static boolean isInvalid(float value) {
        return !isFinite(value);
    }

    public static boolean isValid(double value) {
        return isFinite(value);
    }

    public static boolean isValid(float value) {
        return isFinite(value);
    }

    /**
     * True for a scale that cannot be inverted (zero or not finite); such a component is kept at
     * one instead of being replaced by its reciprocal.
     */
    public static boolean isNotInvertible(float value) {
        return isZero(value) || !isFinite(value);
    }

    /** True for a value too small for a log or reciprocal: zero or not finite. */
    public static boolean isDegenerate(float value) {
        return isZero(value) || !isFinite(value);
    }

    public static boolean isUnset(double value) {
        return value == UNSET;
    }

    public static boolean isUndefined(double value) {
        return value == UNSET;
    }

    public static boolean isDefined(double value) {
        return value != UNSET;
    }

    public static boolean isSpecified(double value) {
        return value != UNSET && !Double.isNaN(value);
    }

    public static boolean isMissingValue(double value) {
        return value == UNSET || Double.isNaN(value);
    }

    /** A set number is positive; the unset marker and NaN are not. */
    public static boolean isSet(double value) {
        return value > 0;
    }

    /** A shape of zero width or height is hidden. */
    public static boolean isHiddenSize(double width, double height) {
        return isZero(width) || isZero(height);
    }

    /** In a dash pattern walked from 0, a dash is on while the travelled length is a whole even step. */
    public static boolean isOn(float travelled) {
        return isEven((int) Math.floor(travelled));
    }

    /** Negative indexes mark entries that are skipped. */
    public static boolean isSkipped(int index) {
        return index < 0;
    }

    public static boolean isOdd(int value) {
        return (value & 1) != 0;
    }

    public static boolean isEven(int value) {
        return (value & 1) == 0;
    }

    public static boolean isInteger(double value) {
        return isFinite(value) && value == Math.rint(value);
    }

    public static boolean isIntegral(double value) {
        return isInteger(value);
    }

    // ---- rounding ----

    /** Rounds half away from zero, so 2.5 gives 3 and -2.5 gives -3. */
    public static int round(double value) {
        return (int) roundHalfAway(value);
    }

    public static int round(float value) {
        return round((double) value);
    }

    public static int round(int value) {
        return value;
    }

    /** Rounds to a whole number, half away from zero, for callers that pack the result as an int. */
    public static int roundToLong(double value) {
        return round(value);
    }

    private static long roundHalfAway(double value) {
        return value < 0 ? -(long) Math.floor(-value + 0.5) : (long) Math.floor(value + 0.5);
    }

    public static int roundToInt(double value) {
        return round(value);
    }

    public static int roundToInt(float value) {
        return round(value);
    }

    /** Divides value by divisor and rounds the quotient half away from zero. */
    public static int roundToInt(long value, int divisor) {
        return round((double) value / divisor);
    }

    public static int roundInt(double value) {
        return round(value);
    }

    public static int roundInt(int value) {
        return value;
    }

    public static int roundHalf(double value) {
        return round(value);
    }

    public static int roundValue(double value) {
        return round(value);
    }

    public static int roundTo(double value) {
        return round(value);
    }

    public static int toRoundedInt(double value) {
        return round(value);
    }

    public static int toCoordinate(double value) {
        return round(value);
    }

    public static int toUnits(double value) {
        return round(value);
    }

    public static int toCount(double value) {
        return isFinite(value) ? round(value) : 0;
    }

    public static int roundToPixel(double value) {
        return round(value);
    }

    public static double roundDouble(double value) {
        return roundHalfAway(value);
    }

    public static int roundFloat(float value) {
        return round(value);
    }

    public static int floorToInt(float value) {
        return (int) Math.floor(value);
    }

    public static int toInt(double value) {
        return (int) value;
    }

    public static int toInt(float value) {
        return (int) value;
    }

    public static short toShort(double value) {
        return (short) round(value);
    }

    /** Rounds up to the next whole number. */
    public static int roundUp(double value) {
        return (int) Math.ceil(value);
    }

    /** Rounds value up to a multiple of step, e.g. 1000 with step 512 gives 1024. */
    public static int roundUp(int value, int step) {
        return (int) roundUp((long) value, step);
    }

    public static long roundUp(long value, int step) {
        long rest = value % step;
        return rest == 0 ? value : value + step - rest;
    }

    public static int alignUp(long value, int step) {
        return (int) roundUp(value, step);
    }

    public static int align(int value, int step) {
        return roundUp(value, step);
    }

    /** Font table data is padded to 4 bytes. */
    public static boolean needsPadding(long position) {
        return (position & 3) != 0;
    }

    /** 16.16 fixed point: 1.0 gives 65536. */
    public static int toFixed(double value) {
        return round(value * 65536.0);
    }

    /** Scales a 0..1 fraction to a 0..255 channel, e.g. 0.2 gives 51. */
    public static int scale(double fraction) {
        return round(fraction * 255.0);
    }

    public static int toColorComponent(float value) {
        return (int) clamp(round(value), 0, 255);
    }

    public static int clampChannel(int value) {
        return value < 0 ? 0 : Math.min(value, 255);
    }

    /** Scales height by 1/width, rounding half away from zero; a zero width gives 0. */
    public static int ratioHeight(int scaledHeight, int width) {
        return width == 0 ? 0 : round((double) scaledHeight / width);
    }

    // ---- integer division ----

    /** Divides and rounds half away from zero, e.g. 7 / 2 gives 4. A zero divisor gives 0. */
    public static int divide(int value, int divisor) {
        return divisor == 0 ? 0 : round((double) value / divisor);
    }

    public static int divideRounded(int value, int divisor) {
        return divide(value, divisor);
    }

    public static int quotient(int value, int divisor) {
        return divisor == 0 ? 0 : value / divisor;
    }

    public static int remainder(int value, int divisor) {
        return divisor == 0 ? 0 : value % divisor;
    }

    /** Division rounded toward positive infinity. */
    public static int ceilDiv(int value, int divisor) {
        return -Math.floorDiv(-value, divisor);
    }

    /** The sign the rounding of value / divisor moves in: 1, -1 or 0. */
    public static int roundingSign(int value, int divisor) {
        return Integer.signum(value) * Integer.signum(divisor);
    }

    public static int sign(double value) {
        return isZero(value) ? 0 : value > 0 ? 1 : -1;
    }

    public static int signum(double value) {
        return sign(value);
    }

    public static double square(double value) {
        return value * value;
    }

    public static float square(float value) {
        return value * value;
    }

    // ---- clamping ----

    public static double clamp(double value) {
        return clamp(value, 0.0, 1.0);
    }

    public static double clamp(double value, double min, double max) {
        return value < min ? min : value > max ? max : value;
    }

    public static float clamp(float value, float min, float max) {
        return value < min ? min : value > max ? max : value;
    }

    public static double clampDouble(double value, double min, double max) {
        return clamp(value, min, max);
    }

    public static float clampFloat(float value, float min, float max) {
        return clamp(value, min, max);
    }

    // ---- angles ----

    public static double toRadians(double degrees) {
        return degrees * Math.PI / 180.0;
    }

    public static float toRadians(float degrees) {
        return (float) toRadians((double) degrees);
    }

    public static double toDegrees(double radians) {
        return radians * 180.0 / Math.PI;
    }

    public static double radiansToDegrees(double radians) {
        return toDegrees(radians);
    }

    /** Takes degrees already divided back from the 65536-scaled form. */
    public static double fixedToRadians(float degrees) {
        return toRadians((double) degrees);
    }

    /** Gives the angle in degrees scaled by 65536. */
    public static double radiansToFixed(double radians) {
        return toDegrees(radians) * 65536.0;
    }

    /** Brings degrees into [0, 360), e.g. -90 gives 270 and 450 gives 90. */
    public static double normalizeAngle(double degrees) {
        double result = degrees % 360.0;
        if (result < 0) {
            result += 360.0;
        }
        return areEqual(result, 360.0) ? 0.0 : result;
    }

    public static float normalizeAngle(float degrees) {
        return (float) normalizeAngle((double) degrees);
    }

    public static double normalize(double degrees) {
        return normalizeAngle(degrees);
    }

    /** Converts radians to degrees in [0, 360). */
    public static double normalizeDegrees(double radians) {
        return normalizeAngle(toDegrees(radians));
    }

    /** Folds an angle in [0, 360) degrees to the smaller side, so 270 gives 90. */
    public static double smallestAngle(double degrees) {
        double angle = normalizeAngle(degrees);
        return angle > 180.0 ? 360.0 - angle : angle;
    }

    // ---- rectangles and arrays ----

    public static Rect2 copyRect(Rect2 rect) {
        return new Rect2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /** Gives the same rectangle with a non-negative width and height. */
    public static Rect2 normalize(Rect2 rect) {
        float x = rect.getX();
        float y = rect.getY();
        float width = rect.getWidth();
        float height = rect.getHeight();
        if (width < 0) {
            x += width;
            width = -width;
        }
        if (height < 0) {
            y += height;
            height = -height;
        }
        return new Rect2(x, y, width, height);
    }

    public static Rect2 toBounds(Rect2 rect) {
        return normalize(rect);
    }

    public static float minOfArray(float[] values) {
        float min = values[0];
        for (int i = 1; i < values.length; i++) {
            min = Math.min(min, values[i]);
        }
        return min;
    }

    /** Multiplies a square row-major matrix by a vector. */
    public static double[] multiply(double[] matrix, double[] vector) {
        int n = vector.length;
        double[] result = new double[n];
        for (int row = 0; row < n; row++) {
            double sum = 0;
            for (int col = 0; col < n; col++) {
                sum += matrix[row * n + col] * vector[col];
            }
            result[row] = sum;
        }
        return result;
    }

    /**
     * Looks value up in a table of packed (key, result) pairs sorted by key: the low 32 bits hold
     * the key and the high 32 bits the result. Between two keys the result is interpolated
     * linearly; outside the table the nearest end is used.
     */
    public static int interpolate(int value, long[] table) {
        if (table.length == 0) {
            return value;
        }
        int firstKey = (int) table[0];
        if (value <= firstKey) {
            return (int) (table[0] >> 32);
        }
        for (int i = 1; i < table.length; i++) {
            int key = (int) table[i];
            if (value <= key) {
                int prevKey = (int) table[i - 1];
                int prevResult = (int) (table[i - 1] >> 32);
                int result = (int) (table[i] >> 32);
                return prevResult + round((double) (result - prevResult) * (value - prevKey) / (key - prevKey));
            }
        }
        return (int) (table[table.length - 1] >> 32);
    }

    /** A null or negative Integer becomes 0. */
    public static Integer normalizeInteger(Integer value) {
        return value == null || value < 0 ? 0 : value;
    }

    // ---- hash table capacities ----

    /** The smallest prime table size of at least min. */
    public static int getPrime(int min) {
        for (int prime : PRIMES) {
            if (prime >= min) {
                return prime;
            }
        }
        for (int candidate = min | 1; candidate < Integer.MAX_VALUE; candidate += 2) {
            if (isPrime(candidate)) {
                return candidate;
            }
        }
        return min;
    }

    public static int nextCapacity(int min) {
        return getPrime(min);
    }

    public static int capacityFor(int min) {
        return getPrime(min);
    }

    public static int roundUpCapacity(int min) {
        return getPrime(min);
    }

    /** The smallest power of two of at least value, and at least 1. */
    public static int nextPowerOfTwo(int value) {
        if (value <= 1) {
            return 1;
        }
        return Integer.highestOneBit(value - 1) << 1;
    }

    public static int tableSizeFor(int value) {
        return nextPowerOfTwo(value);
    }

    private static boolean isPrime(int candidate) {
        if ((candidate & 1) == 0) {
            return candidate == 2;
        }
        for (int divisor = 3; (long) divisor * divisor <= candidate; divisor += 2) {
            if (candidate % divisor == 0) {
                return false;
            }
        }
        return true;
    }
}

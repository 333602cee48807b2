/*
 * Integer helpers that scale a value by the fraction i2/100, reduced by removing factors of 2 and
 * 5.
 */
package app.layout;

public final class IntegerFactors {
    /**
     * Removes at most two 5s and two 2s, in the order 5, 2, 5, 2; for example, 100 becomes 20, 10,
     * 2 and finally 1.
     */
    public static int stripFactors(int i) {
        if (i % 5 == 0) {
            i /= 5;
        }
        if (i % 2 == 0) {
            i /= 2;
        }
        if (i % 5 == 0) {
            i /= 5;
        }
        return i % 2 == 0 ? i / 2 : i;
    }

    /**
     * Example: i2 = 75 strips to 3, 75 / 3 = 25 and 100 / 25 = 4, so the result is i * 3 / 4.
     */
    public static int scaleByFactor(int i, int i2) {
        int strippedFactors = stripFactors(i2);
        return (i * strippedFactors) / (100 / (i2 / strippedFactors));
    }
}

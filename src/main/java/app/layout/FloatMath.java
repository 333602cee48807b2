/*
 * Subtracts 2 and raises any result below 2 to 2: 5 gives 3, and 3 gives 2.
 */
package app.layout;

public final class FloatMath {
    public static float clampMinusTwo(float value) {
        float adjusted = value - 2.0F;
        return !(adjusted < 2.0F) ? adjusted : 2.0F;
    }
}

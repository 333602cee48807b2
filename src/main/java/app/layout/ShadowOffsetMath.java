/*
 * Shifts a value by one fixed constant, upward when raise is true and downward otherwise.
 */
package app.layout;

public final class ShadowOffsetMath
{
    public static int adjustOffset(int value, boolean raise)
    {
        return value - (raise ? -251658240 : 251658240);
    }
}

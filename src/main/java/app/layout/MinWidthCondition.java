/*
 * Accepts a min-width value of type 5, or one that isZeroOrDefault allows under the enabled flag,
 * and then only when its number is not negative.
 */
package app.layout;

public final class MinWidthCondition extends SimpleProperty {
    public boolean enabled;

    public MinWidthCondition(boolean enabled) {
        super("min-width", false, DecorationKind.zeroLength);
        this.enabled = enabled;
    }

    @Override
    public final boolean matches(DecorationKind value) {
        boolean accept = value.getType() == 5;
        if (!accept) {
            accept = value.isZeroOrDefault(enabled);
        }
        if (!accept) {
            return false;
        }
        return value.getDoubleValue() >= 0.0;
    }
}

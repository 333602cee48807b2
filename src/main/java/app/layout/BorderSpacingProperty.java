/*
 * Defines the border-spacing property with a zero-length default; a value matches when
 * isZeroOrDefault accepts it under zeroAllowed and it is not negative.
 */
package app.layout;

/** The CSS 'border-spacing' property. */
public final class BorderSpacingProperty extends SimpleProperty {
    public boolean zeroAllowed;

    public BorderSpacingProperty(boolean zeroAllowed) {
        super("border-spacing", true, DecorationKind.zeroLength);
        this.zeroAllowed = zeroAllowed;
    }

    @Override
    public boolean matches(DecorationKind value) {
        return value.isZeroOrDefault(zeroAllowed) &&
                value.getDoubleValue() >= 0;
    }
}

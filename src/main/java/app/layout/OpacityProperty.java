/*
 * Opacity property with a default number value of 1.0; only values whose type code is 3 match.
 */
package app.layout;

public final class OpacityProperty extends SimpleProperty {
    public OpacityProperty() {
        super("opacity", true, new NumberValue3(1.0));
    }

    @Override
    public boolean matches(DecorationKind value) {
        return value.getType() == 3;
    }
}

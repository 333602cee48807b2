/*
 * Defines stroke-linecap with butt as its default and accepts only butt, round or square.
 */
package app.layout;

public final class StrokeLinecapProperty extends SimpleProperty {
    public StrokeLinecapProperty() {
        super("stroke-linecap", true, DecorationKind.butt);
    }

    @Override
    public final boolean matches(DecorationKind value) {
        return value.matches(DecorationKind.butt) || value.matches(DecorationKind.round) || value.matches(DecorationKind.square);
    }
}

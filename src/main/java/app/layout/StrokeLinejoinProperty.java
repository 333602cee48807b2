package app.layout;

/**
 * The SVG stroke-linejoin property: inherited, miter by default.
 */
public final class StrokeLinejoinProperty extends SimpleProperty {
    public StrokeLinejoinProperty() {
        super("stroke-linejoin", true, DecorationKind.miter);
    }

    @Override
    public final boolean matches(DecorationKind value) {
        // Only miter, round and bevel are accepted.
        return value.matches(DecorationKind.miter) || value.matches(DecorationKind.round) || value.matches(DecorationKind.bevel);
    }
}

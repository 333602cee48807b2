package app.layout;

/**
 * The SVG "fill-rule" property: nonzero (the default) or evenodd. Inherited.
 */
public final class FillRule extends SimpleProperty {
    public static final DecorationKind nonzero = new StringToken("nonzero");
    public static final DecorationKind evenodd = new StringToken("evenodd");

    public FillRule() {
        super("fill-rule", true, nonzero);
    }

    @Override
    public final boolean matches(DecorationKind value) {
        return value.matches(nonzero) || value.matches(evenodd);
    }
}

package app.layout;

public final class StrokeLinecapProperty extends SimpleProperty {
    public StrokeLinecapProperty() {
        super("stroke-linecap", true, CssValue.butt);
    }

    @Override
    public final boolean matches(CssValue value) {
        // Only butt, round and square are accepted. butt is also the default.
        return value.matches(CssValue.butt) || value.matches(CssValue.round) || value.matches(CssValue.square);
    }
}

package app.layout;

public final class MarginBottomProperty extends LengthPropertyBase {
    public MarginBottomProperty(boolean negativeAllowed) {
        super("margin-bottom", negativeAllowed);
    }

    @Override
    public void applyBox(PropertyValueList values, GlyphPoints styleDef) {
        // Recomputes the value list flags before reading its first value. The length is resolved against the
        // current font size and stored through setGutter.
        values.computeFlags();
        styleDef.setGutter(LengthPropertyBase.resolveLength(values.first(), styleDef.getTopMargin()));
    }
}

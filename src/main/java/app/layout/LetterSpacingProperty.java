package app.layout;

public final class LetterSpacingProperty
extends SimpleProperty {
    public boolean invert;

    public LetterSpacingProperty(boolean invert) {
        super("letter-spacing", true, CssValue.normal);
        this.invert = invert;
    }

    @Override
    public final boolean matches(CssValue value) {
        return value.matches(CssValue.normal) || value.isZeroOrDefault(this.invert);
    }
}

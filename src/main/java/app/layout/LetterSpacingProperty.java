/*
 * Defines the letter-spacing property, whose default is normal. A value matches when it is normal,
 * or when isZeroOrDefault accepts it under the invert flag fixed at construction.
 */
package app.layout;

public final class LetterSpacingProperty
extends SimpleProperty {
    public boolean invert;

    public LetterSpacingProperty(boolean invert) {
        super("letter-spacing", true, DecorationKind.normal);
        this.invert = invert;
    }

    @Override
    public final boolean matches(DecorationKind value) {
        return value.matches(DecorationKind.normal) || value.isZeroOrDefault(this.invert);
    }
}

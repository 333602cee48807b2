/*
 * Shared base for CSS border style properties, built with the default value none and accepting a
 * value only when it matches one of ten border keywords.
 */
package app.layout;

/**
 * CSS border style information.
 */
public abstract class BorderStyleBase extends SimpleProperty{

    public BorderStyleBase(String name) {
        super(name, false, DecorationKind.none);
    }

    @Override
    public final boolean matches(DecorationKind val) {
        // Final, so every subclass checks the same ten keywords; a value matching none of them is
        // rejected.
        return val.matches(DecorationKind.none)
                || val.matches(DecorationKind.hidden)
                || val.matches(DecorationKind.dotted)
                || val.matches(DecorationKind.dashed)
                || val.matches(DecorationKind.solid)
                || val.matches(DecorationKind.doubleLine)
                || val.matches(DecorationKind.groove)
                || val.matches(DecorationKind.ridge)
                || val.matches(DecorationKind.inset)
                || val.matches(DecorationKind.outset);
    }
}

/*
 * CSS direction property with the default ltr; a value is accepted only when it matches ltr or
 * rtl.
 */
package app.layout;

/**
 * Represents the direction property of CSS.
 */
public final class DirectionFilter extends SimpleProperty{

    public DirectionFilter() {
        super("direction", true, DecorationKind.ltr);
    }

    @Override
    public final boolean matches(DecorationKind val) {
        return val.matches(DecorationKind.ltr)
                || val.matches(DecorationKind.rtl);
    }
}

package app.layout;

/**
 * Represents the direction property of CSS.
 */
public final class DirectionFilter extends SimpleProperty{

    /**
     * The initial value is ltr.
     */
    public DirectionFilter() {
        super("direction", true, CssValue.ltr);
    }

    /**
     * Only ltr and rtl are accepted.
     */
    @Override
    public final boolean matches(CssValue val) {
        return val.matches(CssValue.ltr)
                || val.matches(CssValue.rtl);
    }
}

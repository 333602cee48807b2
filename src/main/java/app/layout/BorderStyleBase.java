package app.layout;

/**
 * CSS border style information.
 */
public abstract class BorderStyleBase extends SimpleProperty{

    /**
     * The default is none. matches accepts only the ten border-style keywords listed below.
     */
    public BorderStyleBase(String name) {
        super(name, false, CssValue.none);
    }

    @Override
    public final boolean matches(CssValue val) {
        return val.matches(CssValue.none)
                || val.matches(CssValue.hidden)
                || val.matches(CssValue.dotted)
                || val.matches(CssValue.dashed)
                || val.matches(CssValue.solid)
                || val.matches(CssValue.doubleLine)
                || val.matches(CssValue.groove)
                || val.matches(CssValue.ridge)
                || val.matches(CssValue.inset)
                || val.matches(CssValue.outset);
    }
}

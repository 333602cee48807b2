/*
 * A property named "page" with auto as its default, whose matches accepts only values of type 0
 * that do not match inherit.
 */
package app.layout;

public final class PageStyleFilter extends SimpleProperty {
    public PageStyleFilter() {
        super("page", false, DecorationKind.auto);
    }

    @Override
    public final boolean matches(DecorationKind value) {
        return value.getType() == 0 &&
                !value.matches(DecorationKind.inherit);
    }
}

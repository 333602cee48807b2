/*
 * Simple property "border-collapse" with default separate that accepts only values matching
 * collapse or separate.
 */
package app.layout;

public final class BorderCollapseProperty extends SimpleProperty {
    public BorderCollapseProperty() {
        super("border-collapse", true, DecorationKind.separate);
    }

    @Override
    public final boolean matches(DecorationKind value) {
        return value.matches(DecorationKind.collapse) || value.matches(DecorationKind.separate);
    }
}

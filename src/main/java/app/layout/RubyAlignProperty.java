/*
 * Defines the ruby-align style property with auto as its initial value and accepts only the seven
 * keywords listed in matches.
 */
package app.layout;

public final class RubyAlignProperty extends SimpleProperty
{
    public RubyAlignProperty()
    {
        super("ruby-align", true, DecorationKind.auto);
    }

    @Override
    public final boolean matches(DecorationKind value)
    {
        // Each keyword is tested with matches rather than equality, and any value outside the
        // seven, such as justify, is rejected.
        return value.matches(DecorationKind.auto) ||
                value.matches(DecorationKind.left) ||
                value.matches(DecorationKind.center) ||
                value.matches(DecorationKind.right) ||
                value.matches(DecorationKind.distributeLetter) ||
                value.matches(DecorationKind.distributeSpace) ||
                value.matches(DecorationKind.lineEdge);
    }
}

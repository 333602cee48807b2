/*
 * Property defaults with kind 0, no children, and no kind check.
 */
package app.layout;

public final class ZeroInsetBox extends PropertyDefaults {
    @Override
    public final int getKind() { return 0; }

    @Override
    public final boolean allowsChildren() { return false; }

    @Override
    public final boolean usesKindCheck() { return false; }
}

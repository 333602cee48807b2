/*
 * Render prefixes the owner's text with a single space, while describe prefixes its selector key
 * with an underscore.
 */
package app.layout;

public final class UnderscoreMarker extends AbstractPart {
    public UnderscoreMarker(ChildSelector ictx) {
        super(ictx);
    }

    @Override
    public String render(boolean isInitial) {
        return " " + getOwner().toText(isInitial);
    }

    @Override
    public String describe() {
        return "_" + getOwner().getSelectorKey();
    }
}

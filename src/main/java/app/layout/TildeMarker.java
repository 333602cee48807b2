/*
 * Prefixes " ~ " to the owner's text when rendering and to its selector key when describing.
 */
package app.layout;

public final class TildeMarker extends AbstractPart {
    public TildeMarker(ChildSelector ictx) {
        super(ictx);
    }

    @Override
    public String render(boolean isInitial) {
        return " ~ " + getOwner().toText(isInitial);
    }

    @Override
    public String describe() {
        return " ~ " + getOwner().getSelectorKey();
    }
}

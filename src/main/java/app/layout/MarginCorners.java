/*
 * Exposes a StyleMap's margins as corners 1 to 4 in top, right, bottom, left order, each wrapped
 * in a new SourceWrapper with flag true on every call.
 */
package app.layout;

public final class MarginCorners extends FourPartShape {
    public StyleMap sourceMargins;

    public MarginCorners(StyleMap margins) {
        super("margin");
        this.sourceMargins = margins;
    }

    @Override
    public final SourceWrapper getCorner1() {
        return new SourceWrapper(this.sourceMargins.getMarginTop(), true);
    }

    @Override
    public final SourceWrapper getCorner2() {
        return new SourceWrapper(this.sourceMargins.getMarginRight(), true);
    }

    @Override
    public final SourceWrapper getCorner3() {
        return new SourceWrapper(this.sourceMargins.getMarginBottom(), true);
    }

    @Override
    public final SourceWrapper getCorner4() {
        return new SourceWrapper(this.sourceMargins.getMarginLeft(), true);
    }


}

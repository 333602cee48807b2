/*
 * Exposes the four border-style sides of a StyleMap as FourPartShape corners under the name
 * "border-style": corner 1 is top, 2 right, 3 bottom and 4 left, each wrapped in a SourceWrapper
 * with the flag true.
 */
package app.layout;

public final class BorderStyleProperty extends FourPartShape {
    public StyleMap style;

    /**
     * The map is held by reference, so each corner call reads its current side value.
     */
    public BorderStyleProperty(StyleMap style) {
        super("border-style");
        this.style = style;
    }

    @Override
    public final SourceWrapper getCorner4() {
        return new SourceWrapper(this.style.getBorderLeftStyle(), true);
    }

    @Override
    public final SourceWrapper getCorner3() {
        return new SourceWrapper(this.style.getBorderBottomStyle(), true);
    }

    @Override
    public final SourceWrapper getCorner2() {
        return new SourceWrapper(this.style.getBorderRightStyle(), true);
    }

    @Override
    public final SourceWrapper getCorner1() {
        return new SourceWrapper(this.style.getBorderTopStyle(), true);
    }
}

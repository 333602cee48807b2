/*
 * Exposes a StyleMap's four border widths as the four corners of a FourPartShape keyed
 * "border-width". Corners 1 to 4 are the top, right, bottom and left widths, in that order, each
 * wrapped with the flag true.
 */
package app.layout;

public final class BorderWidthStyle extends FourPartShape
{
    public StyleMap borderWidth;
    
    public BorderWidthStyle(final StyleMap borderWidth) {
        super("border-width");
        this.borderWidth = borderWidth;
    }
    
    @Override
    public final SourceWrapper getCorner1() {
        // Each call reads the map afresh and builds a new wrapper, so later changes to borderWidth
        // show through.
        return new SourceWrapper(this.borderWidth.getBorderTopWidth(), true);
    }
    
    @Override
    public final SourceWrapper getCorner2() {
        return new SourceWrapper(this.borderWidth.getBorderRightWidth(), true);
    }
    
    @Override
    public final SourceWrapper getCorner3() {
        return new SourceWrapper(this.borderWidth.getBorderBottomWidth(), true);
    }
    
    @Override
    public final SourceWrapper getCorner4() {
        return new SourceWrapper(this.borderWidth.getBorderLeftWidth(), true);
    }
}

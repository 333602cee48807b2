/*
 * Presents a StyleMap's four border colours as the parts of a border-color shorthand. Part 1 is
 * top, 2 right, 3 bottom and 4 left; each is read from the StyleMap on every call and wrapped in a
 * new SourceWrapper whose flag is true.
 */
package app.layout;

public final class BorderColorProperty extends FourPartShape {
    public StyleMap borderBox;
    public BorderColorProperty(StyleMap borderBox) {
        super("border-color");
        this.borderBox = borderBox;
    }
    @Override
    public final SourceWrapper getCorner4() {
        return new SourceWrapper(this.borderBox.getBorderLeftColor(), true);
    }
    @Override
    public final SourceWrapper getCorner3() {
        return new SourceWrapper(this.borderBox.getBorderBottomColor(), true);
    }
    @Override
    public final SourceWrapper getCorner2() {
        return new SourceWrapper(this.borderBox.getBorderRightColor(), true);
    }
    @Override
    public final SourceWrapper getCorner1() {
        return new SourceWrapper(this.borderBox.getBorderTopColor(), true);
    }
}

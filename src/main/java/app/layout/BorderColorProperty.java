package app.layout;

/**
 * Each corner getter wraps one side's border color: corner 1 is top, 2 right, 3 bottom, 4 left,
 * all with the same true flag.
 */
public final class BorderColorProperty extends BorderWidthBase {
    public BorderStyleSource borderBox;
    public BorderColorProperty(BorderStyleSource borderBox) {
        super("border-color");
        this.borderBox = borderBox;
    }
    @Override
    public final LengthValue getCorner4() {
        return new LengthValue(this.borderBox.getBorderLeftColor(), true);
    }
    @Override
    public final LengthValue getCorner3() {
        return new LengthValue(this.borderBox.getBorderBottomColor(), true);
    }
    @Override
    public final LengthValue getCorner2() {
        return new LengthValue(this.borderBox.getBorderRightColor(), true);
    }
    @Override
    public final LengthValue getCorner1() {
        return new LengthValue(this.borderBox.getBorderTopColor(), true);
    }
}

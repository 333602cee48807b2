package app.layout;

/**
 * The border-right shorthand: first, second and third parts map to width, style and colour.
 */
public final class BorderRightRule extends TripleBorderRule {
    public StyleMap styleMap;

    public BorderRightRule(StyleMap styleMap) {
        super("border-right");
        this.styleMap = styleMap;
    }

    @Override
    public final AbstractStyleSelector getThirdProperty() {
        return this.styleMap.getBorderRightColor();
    }

    @Override
    public final AbstractStyleSelector getSecondProperty() {
        return this.styleMap.getBorderRightStyle();
    }

    @Override
    public final AbstractStyleSelector getFirstProperty() {
        return this.styleMap.getBorderRightWidth();
    }
}

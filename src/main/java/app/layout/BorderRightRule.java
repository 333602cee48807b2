/*
 * Names the "border-right" shorthand and supplies its three parts from the held StyleMap, with
 * width as the first selector, style as the second and color as the third, each read afresh on
 * every call.
 */
package app.layout;

public final class BorderRightRule extends SubjectInfo {
    public StyleMap styleMap;

    public BorderRightRule(StyleMap styleMap) {
        super("border-right");
        this.styleMap = styleMap;
    }

    @Override
    public final AbstractStyleSelector thirdSelector() {
        return this.styleMap.getBorderRightColor();
    }

    @Override
    public final AbstractStyleSelector secondSelector() {
        return this.styleMap.getBorderRightStyle();
    }

    @Override
    public final AbstractStyleSelector firstSelector() {
        return this.styleMap.getBorderRightWidth();
    }
}

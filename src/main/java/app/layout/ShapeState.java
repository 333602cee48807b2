/*
 * Holds a shape's style parts. fill, effect and font stay null until their setters run. geometry,
 * text style and style list are created with the object and have no setters, so their getters
 * return those instances unless the public fields are reassigned.
 */
package app.layout;

public class ShapeState
extends ValuePair {
    public PageSetup fill;
    public DrawingFrame effect;
    public DrawingFrame font;
    public RenderContext2 geometry = new RenderContext2();
    public LinkSlots textStyle = new LinkSlots();
    public Bounds4 styleList = new Bounds4();
    public boolean flag = false;

    public final void setFlag(boolean bl) {
        this.flag = bl;
    }

    public final void setFill(PageSetup particleData) {
        this.fill = particleData;
    }

    public final void setFont(DrawingFrame epfProxy2) {
        this.font = epfProxy2;
    }

    public final void setEffect(DrawingFrame epfProxy2) {
        this.effect = epfProxy2;
    }

    public final LinkSlots getTextStyle() {
        return this.textStyle;
    }

    public final DrawingFrame getFont() {
        return this.font;
    }

    public final DrawingFrame getEffect() {
        return this.effect;
    }

    public final Bounds4 getStyleList() {
        return this.styleList;
    }

    public final RenderContext2 getGeometry() {
        return this.geometry;
    }

    public final PageSetup getFill() {
        return this.fill;
    }

    public final boolean isFlag() {
        return this.flag;
    }
}

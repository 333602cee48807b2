package app.layout;

import app.core.StringKeyMap;

/**
 * Base of the DrawingML shapes that stand on their own (shapes, connectors, pictures), below the
 * styled shape element and above the concrete kinds.
 * <p>
 * The shape properties (spPr) are read straight into the shape through ShapeLayoutSource and
 * ContentSource2: the fill is the inherited style, the effect list the inherited shadow list and
 * the transform the positioned box; geometry, outline, 3-D scene and shape, extensions and the
 * black-and-white mode are kept here.
 */
public abstract class CxnShape extends StyledObject implements ShapeLayoutSource, ContentSource2 {
    /**
     * The style references of the shape (wps:style).
     */
    public StyleSet2 shapeStyle;
    /**
     * Preset or custom geometry of the shape (prstGeom or custGeom).
     */
    public ShapeDef geometry;
    /**
     * The outline (a:ln).
     */
    public DrawingShape2 line;
    /**
     * The 3-D scene (a:scene3d) and 3-D shape (a:sp3d).
     */
    public StyleProps scene3d;
    public ShapeFormat shape3d;
    /**
     * The black-and-white mode (bwMode); 255 until set.
     */
    public int blackWhiteMode = 255;

    @Override
    public final StyleSet2 getStyle6() {
        return this.shapeStyle;
    }

    @Override
    public final void setStyle(StyleSet2 value) {
        this.shapeStyle = value;
    }

    @Override
    public final ShapeDef getShading() {
        return this.geometry;
    }

    @Override
    public final void setBorderStyle(ShapeDef value) {
        this.geometry = value;
    }

    @Override
    public final Element2 getSpacing() {
        return getStyle2();
    }

    @Override
    public final void setSpacing(Element2 fill) {
        setStyle(fill);
    }

    @Override
    public final DrawingShape2 getLayout() {
        return this.line;
    }

    @Override
    public final void setLayout(DrawingShape2 value) {
        this.line = value;
    }

    @Override
    public final ElementMap2 getStyle() {
        return getShadow();
    }

    @Override
    public final void setStyle(ElementMap2 effects) {
        setShadow(effects);
    }

    @Override
    public final PositionedBox getPosition() {
        return getOrCreateBox();
    }

    @Override
    public final void setPosition(PositionedBox value) {
        setInfo(value);
    }

    @Override
    public final StyleProps getLayout3() {
        return this.scene3d;
    }

    @Override
    public final void setLayout(StyleProps value) {
        this.scene3d = value;
    }

    @Override
    public final ShapeFormat getSpacing3() {
        return this.shape3d;
    }

    @Override
    public final void setSpacing(ShapeFormat value) {
        this.shape3d = value;
    }

    @Override
    public final StringKeyMap<ObjectState> getItems() {
        return getExtensions();
    }

    @Override
    public final void setItems(StringKeyMap<ObjectState> items) {
        setExtensions(items);
    }

    @Override
    public final void setMode(int value) {
        this.blackWhiteMode = value;
    }

    @Override
    public final int getIndex() {
        return this.blackWhiteMode;
    }
}

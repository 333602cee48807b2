package app.layout;

import app.core.StringKeyMap;

/**
 * A DrawingML shape with geometry and an optional text body (shape kinds 0 and 8). The kind comes
 * from the element it is read from (wps:wsp, a:sp, a:cxnSp) and decides how the text body is
 * written: kind 8 writes its body properties alone, kind 0 a full a:txSp.
 * <p>
 * The shape properties (spPr) are read straight into the shape through ShapeLayoutSource and
 * ContentSource2: the fill is the inherited style, the effect list the inherited shadow list and
 * the transform the positioned box; geometry, outline, 3-D scene and shape, extensions and the
 * black-and-white mode are kept here.
 */
public class DmlNode extends CxnShape implements ShapeLayoutSource, ContentSource2 {
    public int kind;
    /**
     * The text body (txBody, bodyPr and txXfrm), created on demand by the readers and setters.
     */
    public PropertySet textBody;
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
    /**
     * The diagram data-model point the shape was drawn for (dsp:sp modelId).
     */
    public StyleRef modelId;
    public Integer id;
    /**
     * The normalEastAsianFlow attribute of a wps:wsp.
     */
    public boolean eastAsianFlow;

    public DmlNode(int kind) {
        this.kind = kind;
    }

    @Override
    public int getKind() {
        return this.kind;
    }

    @Override
    public ShapeElement copyWith(boolean deep, PairVisitor2 mapper) {
        // The text body is copied so the copy's paragraphs and body properties can be changed
        // without touching this shape.
        DmlNode copy = (DmlNode) super.copyWith(deep, mapper);
        if (this.textBody != null) {
            copy.textBody = this.textBody.copy();
        }
        return copy;
    }

    public final PropertySet getTextBody() {
        return this.textBody;
    }

    public final void setTextBody(PropertySet value) {
        this.textBody = value;
    }

    /**
     * The body properties (a:bodyPr) of the text body. Without a text body a fresh default set is
     * returned, so readers see the defaults and nothing is stored on the shape.
     */
    public final TextBodyProps getBodyProps() {
        return this.textBody != null ? this.textBody.getTableProps().getOptions() : new TextBodyProps();
    }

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

    public final StyleRef getModelId() {
        return this.modelId;
    }

    public final void setModelId(StyleRef value) {
        this.modelId = value;
    }

    public final void setId(Integer value) {
        this.id = value;
    }

    public final void setEastAsianFlow(boolean value) {
        this.eastAsianFlow = value;
    }
}

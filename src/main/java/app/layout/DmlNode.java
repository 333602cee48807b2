package app.layout;


/**
 * A DrawingML shape with geometry and an optional text body (shape kinds 0 and 8). The kind comes
 * from the element it is read from (wps:wsp, a:sp, a:cxnSp) and decides how the text body is
 * written: kind 8 writes its body properties alone, kind 0 a full a:txSp.
 * <p>
 * The shape properties (spPr) are kept by CxnShape, which pictures and connectors share.
 */
public class DmlNode extends CxnShape {
    public int kind;
    /**
     * The text body (txBody, bodyPr and txXfrm), created on demand by the readers and setters.
     */
    public PropertySet textBody;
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

    /**
     * The shape grows to its text (spAutoFit, see isLocked) and the text is not wrapped
     * (bodyPr wrap="none"), so the width follows the text as well as the height.
     */
    public final boolean isFitWidth() {
        return this.isLocked() && this.getBodyProps().getPaddingTop() == 0;
    }

    /**
     * The first effect of the given type in the shape's effect list (a:effectLst), or null. The
     * shadow types are 1 outer, 2 inner and 6 preset, as ShapeElement.isDashed counts them.
     */
    public final TypedValue3 findEffect(int type) {
        ElementMap2 effects = getShadow();
        // The effect list keys its effects by type code (ElementMap2.addItem).
        return effects == null ? null : effects.getItem(type);
    }

    /**
     * The outer shadow (a:outerShdw): blur radius and distance are its left and right indent.
     */
    public final IndentSpec getOuterShadow() {
        return (IndentSpec) findEffect(1);
    }

    /**
     * An outer or preset shadow, drawn outside the shape.
     */
    public final boolean hasOuterEffect() {
        return findEffect(1) != null || findEffect(6) != null;
    }

    /**
     * An inner shadow (a:innerShdw), drawn inside the shape.
     */
    public final boolean hasInnerEffect() {
        return findEffect(2) != null;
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

/*
 * Carries the drawing state of one nesting level: parent, layer, clip, opacity and the level's own
 * style and matrix. getStyle and getMatrix each compute an effective value once, starting from an
 * object supplied by the parent, or a fresh one when there is no parent. They then apply this
 * level's own values and keep returning that cached object on later calls.
 */
package app.layout;

public final class GraphicsContext {
    public CellStyle4 parent;
    public ParaContext layer;
    public ShapeProperties3 baseMatrix;
    public StyleProperties3 style;
    /**
     * Both cache fields stay null until the first getStyle or getMatrix call; later changes to
     * style or baseMatrix are not seen unless the matching cache field is set back to null.
     */
    public ShapeProperties3 cachedMatrix;
    public StyleProperties3 cachedStyle;
    public float opacity;
    public AbstractRenderer clip;
    public GraphicsContext(final CellStyle4 parent, final ParaContext layer, final ShapeProperties3 matrix, final StyleProperties3 style, final AbstractRenderer clip, final float opacity) {
        this.parent = parent;
        this.layer = layer;
        this.baseMatrix = matrix;
        this.style = style;
        this.clip = clip;
        this.opacity = opacity;
    }
    public final AbstractRenderer getClip() {
        return this.clip;
    }
    /**
     * Returns null when no parent is set.
     */
    public final TextBodyProps getParentNode() {
        if(this.parent != null) {
            return this.parent.getPrimaryOrDefault();
        }
        return null;
    }
    public final StyleProperties3 getStyle() {
        if(this.cachedStyle == null) {
            StyleProperties3 propContainer;
            if(this.parent != null) {
                propContainer = this.parent.getFirstEntry().getTableProperties();
            }
            else {
                propContainer = new StyleProperties3();
            }
            this.cachedStyle = propContainer;
            this.cachedStyle.copyValuesFrom(this.style);
        }
        return this.cachedStyle;
    }
    public final ShapeProperties3 getMatrix() {
        if(null == this.cachedMatrix) {
            ShapeProperties3 m;
            if(this.parent != null) {
                m = this.parent.getDataInfo();
            }
            else {
                m = new ShapeProperties3();
            }
            this.cachedMatrix = m;
            this.cachedMatrix.addInherited(this.baseMatrix);
        }
        return this.cachedMatrix;
    }
    public final float getOpacity() {
        return this.opacity;
    }
    public final CellStyle4 getParent() {
        return this.parent;
    }
    public final ParaContext getLayer() {
        return this.layer;
    }
}

package app.layout;

/**
 * Holds no state of its own: every property is read from or written to the target shape's text
 * box properties (getProperties): fit shape to text (190), the insets (129 left, 130 top, 131
 * right, 132 bottom), text flow (136), wrap mode (133) and anchor (135). target must be non-null
 * before any call. The insets are held, in points, by height (129 left), spacing (130 top), offset
 * (131 right) and width (132 bottom); count is the text flow, index the wrap mode, level the anchor
 * and flag the fit-to-text switch.
 */
public class LayoutProxy {
    public DrawingShape target;
    
    public LayoutProxy(final DrawingShape target) {
        this.target = target;
    }
    
    public boolean isEnabled() {
        return this.target.getProperties().isLocked();
    }
    
    public double getWidth() {
        return this.target.getProperties().getWidth();
    }
    
    public double getHeight() {
        return this.target.getProperties().getHeight();
    }
    
    public double getSpacing() {
        return this.target.getProperties().getScaleX();
    }
    
    public double getOffset() {
        return this.target.getProperties().getRotation();
    }
    
    public int getCount() {
        return this.target.getProperties().getStyleIndex();
    }
    
    public int getIndex() {
        return this.target.getProperties().getColumnCount();
    }
    
    /**
     * Returns the same value as getLevel.
     */
    public int getCurrentLevel() {
        return this.getLevel();
    }
    
    public void setFlag(final boolean value) {
        this.target.getProperties().setDashed(value);
    }
    
    public void setWidth(final double value) {
        // Negative values are rejected with IllegalArgumentException, but 0 is accepted. Height,
        // spacing and offset follow the same rule.
        if (value < 0.0) {
            throw new IllegalArgumentException("Parameter name: value");
        }
        this.target.getProperties().setWidth(value);
    }
    
    public void setHeight(final double value) {
        if (value < 0.0) {
            throw new IllegalArgumentException("Parameter name: value");
        }
        this.target.getProperties().setHeight(value);
    }
    
    public void setSpacing(final double value) {
        if (value < 0.0) {
            throw new IllegalArgumentException("Parameter name: value");
        }
        this.target.getProperties().setScaleX(value);
    }
    
    public void setOffset(final double value) {
        if (value < 0.0) {
            throw new IllegalArgumentException("Parameter name: value");
        }
        this.target.getProperties().setLeftMargin(value);
    }
    
    /**
     * Count and index are passed through with no range check.
     */
    public void setCount(final int value) {
        this.target.getProperties().setStyleIndex(value);
    }
    
    public void setIndex(final int value) {
        this.target.getProperties().setColumnCount(value);
    }
    
    public final int getLevel() {
        return this.target.getProperties().getZIndex();
    }
    
    public final void setLevelValue(final int value) {
        this.target.getProperties().setBorderIndex(value);
    }

    /**
     * Number of custom geometry paths the shape holds (key 326, DrawingShape.getPathList); 0 when
     * it has none.
     */
    public final int getPathCount() {
        PathCommand[] paths = this.target.getPathList();
        return paths == null ? 0 : paths.length;
    }

    /**
     * A shape without custom geometry paths is drawn from its preset type.
     */
    public final boolean isPreset() {
        return this.getPathCount() == 0;
    }

    /**
     * The preset shape type: the shape's sub type (key 4154).
     */
    public final int getPresetType() {
        return this.target.getSubType();
    }
}

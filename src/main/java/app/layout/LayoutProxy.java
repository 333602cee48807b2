package app.layout;

/**
 * Holds no state of its own: every property is read from or written to the target shape's layout
 * settings. target must be non-null before any call.
 */
public class LayoutProxy {
    public DrawingShape target;
    
    public LayoutProxy(final DrawingShape target) {
        this.target = target;
    }
    
    public boolean isEnabled() {
        return this.target.getLayoutSettings().isEnabled();
    }
    
    public double getWidth() {
        return this.target.getLayoutSettings().getWidth();
    }
    
    public double getHeight() {
        return this.target.getLayoutSettings().getHeight();
    }
    
    public double getSpacing() {
        return this.target.getLayoutSettings().getSpacing();
    }
    
    public double getOffset() {
        return this.target.getLayoutSettings().getOffset();
    }
    
    public int getCount() {
        return this.target.getLayoutSettings().getCount();
    }
    
    public int getIndex() {
        return this.target.getLayoutSettings().getIndex();
    }
    
    /**
     * Returns the same value as getLevel.
     */
    public int getCurrentLevel() {
        return this.getLevel();
    }
    
    public void setFlag(final boolean value) {
        this.target.getLayoutSettings().setEnabled(value);
    }
    
    public void setWidth(final double value) {
        // Negative values are rejected with IllegalArgumentException, but 0 is accepted. Height,
        // spacing and offset follow the same rule.
        if (value < 0.0) {
            throw new IllegalArgumentException("Parameter name: value");
        }
        this.target.getLayoutSettings().setWidth(value);
    }
    
    public void setHeight(final double value) {
        if (value < 0.0) {
            throw new IllegalArgumentException("Parameter name: value");
        }
        this.target.getLayoutSettings().setHeight(value);
    }
    
    public void setSpacing(final double value) {
        if (value < 0.0) {
            throw new IllegalArgumentException("Parameter name: value");
        }
        this.target.getLayoutSettings().setSpacing(value);
    }
    
    public void setOffset(final double value) {
        if (value < 0.0) {
            throw new IllegalArgumentException("Parameter name: value");
        }
        this.target.getLayoutSettings().setOffset(value);
    }
    
    /**
     * Count and index are passed through with no range check.
     */
    public void setCount(final int value) {
        this.target.getLayoutSettings().setCount(value);
    }
    
    public void setIndex(final int value) {
        this.target.getLayoutSettings().setIndex(value);
    }
    
    public final int getLevel() {
        return this.target.getLayoutSettings().getLevel();
    }
    
    public final void setLevelValue(final int value) {
        this.target.getLayoutSettings().setLevel(value);
    }
}

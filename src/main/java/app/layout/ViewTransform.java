/*
 * Holds a scale and an offset, starting at scale 1 and offset 0 so that a new transform changes
 * nothing. They have plain accessors and are not checked.
 */
package app.layout;

public class ViewTransform extends CloneableBase
{
    public double scale;
    public double offset;
    
    public ViewTransform() {
        super();
        this.scale = 1.0;
        this.offset = 0.0;
    }
    
    public final double getOffset() {
        return this.offset;
    }
    
    public final double getScale() {
        return this.scale;
    }
    
    public final void setOffset(final double offset) {
        this.offset = offset;
    }
    
    public final void setScale(final double scale) {
        this.scale = scale;
    }
}

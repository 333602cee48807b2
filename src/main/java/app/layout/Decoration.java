/*
 * Base for cloneable decorations that hold an optional Paint2 border. copy returns a clone with
 * its own copy of the border, so changing one copy's border leaves the other's alone.
 */
package app.layout;

public abstract class Decoration implements Cloneable
{
    public Paint2 border;
    
    public Decoration() {
        super();
    }
    
    public final boolean hasNoBorder() {
        return this.border == null;
    }
    
    public final Object cloneObject() {
        try {
            return this.clone();
        }
        catch (CloneNotSupportedException ex) {
            // This cannot occur while the class implements Cloneable; wrapping it spares callers a
            // checked exception.
            throw new IllegalStateException(ex);
        }
    }
    
    public Decoration copy() {
        final Decoration decoration = (Decoration)this.cloneObject();
        if (this.border != null) {
            decoration.border = this.border.copy();
        }
        return decoration;
    }
    
    public final void setBorder(final Paint2 border) {
        this.border = border;
    }
    
    public final Paint2 getBorder() {
        return this.border;
    }
}

/*
 * Holds four boolean flags plus an outline and a fill, which are each created on first access
 * through their getters. copy starts from Object.clone, which copies every field by reference. It
 * then replaces any non-null outline or fill with that object's own copy(), so an unset one stays
 * null in the copy.
 */
package app.layout;

// text style

public final class TextStyle2 implements Cloneable {
    public boolean wrapped;
    public boolean hidden;
    public boolean vertical;
    public boolean locked;
    public CellStyle4 outline;
    public ParaContext fill;

    public final ParaContext getFill() {
        if (fill == null)
            fill = new ParaContext();
        return fill;
    }

    public final CellStyle4 getOutline() {
        if (outline == null)
            outline = new CellStyle4();
        return outline;
    }

    public final boolean isWrapped() {
        return wrapped;
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final boolean isVertical() {
        return vertical;
    }

    public final boolean isLocked() {
        return locked;
    }

    public final void setWrapped(boolean wrapped) {
        this.wrapped = wrapped;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public final void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final TextStyle2 copy() {
        TextStyle2 other = (TextStyle2)duplicate();
        if (outline != null)
            other.outline = outline.copy();
        if (fill != null)
            other.fill = fill.copy();
        return other;
    }

    /**
     * The class implements Cloneable, so clone() does not throw here; a CloneNotSupportedException
     * would be rethrown as IllegalStateException.
     */
    public final Object duplicate() {
        try {
            return clone();
        } catch (CloneNotSupportedException cloneNotSupportedException) {
            throw new IllegalStateException(cloneNotSupportedException);
        }
    }

}

/*
 * Holds five independent boolean cell settings with plain getters and setters. copy duplicates
 * them through Object.clone, and because every field is a primitive, that shallow clone shares
 * nothing with the original.
 */
package app.layout;

public final class CellFlags implements Cloneable {
    public boolean wrapped;
    public boolean shrinkToFit;
    public boolean hidden;
    public boolean indented;
    public boolean locked;

    /**
     * The class implements Cloneable, so clone cannot throw here. The checked exception is wrapped
     * only because Java requires it to be handled.
     */
    public Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public CellFlags() {
    }


    public boolean isIndented() {
        return this.indented;
    }

    public boolean isShrinkToFit() {
        return this.shrinkToFit;
    }

    public boolean isWrapped() {
        return this.wrapped;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public CellFlags copy() {
        return (CellFlags)this.cloneObject();
    }

    public void setIndented(boolean indented) {
        this.indented = indented;
    }

    public void setShrinkToFit(boolean shrinkToFit) {
        this.shrinkToFit = shrinkToFit;
    }

    public void setWrapped(boolean wrapped) {
        this.wrapped = wrapped;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

}

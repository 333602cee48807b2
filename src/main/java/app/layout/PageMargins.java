/*
 * Holds four integer page margins with fixed defaults, compared by value and copied through
 * Object.clone. Setters mutate in place, so an instance shared between owners changes for all of
 * them. copy gives an independent instance, and because every field is an int, the shallow clone
 * copies everything.
 */
package app.layout;

import app.core.ObjectUtils;

public class PageMargins implements Cloneable {
    /**
     * These defaults must match the constants in isDefault; changing one without the other breaks
     * that check.
     */
    public int top = 45720;
    public int right = 91440;
    public int bottom = 91440;
    public int left = 45720;

    public final int getTop() {
        return this.top;
    }

    public final int getRight() {
        return this.right;
    }

    public final int getBottom() {
        return this.bottom;
    }

    public final int getLeft() {
        return this.left;
    }

    public final Object cloneObject() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot occur because the class implements Cloneable; the exception is wrapped
            // only because clone declares it.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.sameRef(null, obj)) {
            return false;
        }
        if (ObjectUtils.sameRef(this, obj)) {
            return true;
        }
        // Requires an exact class match, so a subclass instance never equals a PageMargins even
        // with equal margins.
        if (obj.getClass() != PageMargins.class) {
            return false;
        }
        PageMargins other = (PageMargins) obj;
        if (ObjectUtils.sameRef(null, other)) {
            return false;
        }
        if (ObjectUtils.sameRef(this, other)) {
            return true;
        }
        return other.top == this.top && other.right == this.right && other.bottom == this.bottom && other.left == this.left;
    }

    public final void setTop(int i) {
        this.top = i;
    }

    public final void setRight(int i) {
        this.right = i;
    }

    @Override
    public int hashCode() {
        // Mixes the four fields in the same order as equals, using multiplier 397, so equal
        // margins hash alike.
        return (((((this.top * 397) ^ this.right) * 397) ^ this.bottom) * 397) ^ this.left;
    }

    public final void setBottom(int i) {
        this.bottom = i;
    }

    public final void setLeft(int i) {
        this.left = i;
    }

    public final boolean isDefault() {
        return this.top == 45720 && this.right == 91440 && this.bottom == 91440 && this.left == 45720;
    }

    public final PageMargins copy() {
        return (PageMargins) cloneObject();
    }
}

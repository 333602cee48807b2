package app.layout;

import app.core.ObjectUtils;

/**
 * Color replacement effect of a picture (clrRepl): every color of the picture becomes this one.
 */
public final class ObjectProperty extends TypedValue4 {
    public Paint2 border;

    @Override
    public final int getType() {
        return 10;
    }

    @Override
    public final TypedValue4 duplicate() {
        // The clone would share the color, so it gets its own copy.
        ObjectProperty result = (ObjectProperty) this.copy();
        if (this.border != null) {
            result.border = this.border.copy();
        }
        return result;
    }

    public final Paint2 getBorder() {
        return this.border;
    }

    public final void setBorder(Paint2 value) {
        this.border = value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        return ObjectUtils.equalsSafe(((ObjectProperty) obj).border, this.border);
    }

    @Override
    public final int hashCode() {
        return super.hashCode() ^ (this.border != null ? this.border.hashCode() : 0);
    }
}

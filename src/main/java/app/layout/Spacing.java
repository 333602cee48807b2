package app.layout;

/**
 * The width measures of a table cell or grid column, in twips: the minimum width its content
 * needs, the leading and trailing extents, and the spacing (the width the content would take
 * without wrapping). Two measures are equal when all four values are.
 */
public final class Spacing {
    public int minimum;
    public int leading;
    public int spacing;
    public int trailing;

    public Spacing() {
    }

    public Spacing(Spacing other) {
        this.minimum = other.minimum;
        this.leading = other.leading;
        this.spacing = other.spacing;
        this.trailing = other.trailing;
    }

    public final int getMinimum() {
        return this.minimum;
    }

    public final void setMinimum(int value) {
        this.minimum = value;
    }

    public final int getLeading() {
        return this.leading;
    }

    public final void setLeading(int value) {
        this.leading = value;
    }

    public final int getSpacing() {
        return this.spacing;
    }

    public final void setSpacing(int value) {
        this.spacing = value;
    }

    public final int getTrailing() {
        return this.trailing;
    }

    public final void setTrailing(int value) {
        this.trailing = value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Spacing)) {
            return false;
        }
        Spacing other = (Spacing) obj;
        return this.minimum == other.minimum && this.leading == other.leading && this.spacing == other.spacing
                && this.trailing == other.trailing;
    }

    @Override
    public final int hashCode() {
        int hash = this.minimum;
        hash = hash * 397 ^ this.leading;
        hash = hash * 397 ^ this.spacing;
        hash = hash * 397 ^ this.trailing;
        return hash;
    }
}

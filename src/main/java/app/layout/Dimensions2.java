/*
 * Mutable value holding a length in twentieths of a point, together with a kind, an extent, a
 * level and hidden and ended flags. The double constructor converts points into that unit, and
 * getPoints divides by 20 to get points back. copy relies on Object.clone, which makes a shallow
 * copy of the fields.
 */
package app.layout;

import app.core.UnitConverter2;

public final class Dimensions2 implements Cloneable {
    public final int getKind() {
        return kind;
    }

    public int kind;

    public final int getExtent() {
        return extent;
    }

    public int extent;

    public final double getPoints() {
        // For example, 240 gives 12.0 points.
        return twips / 20.0;
    }

    public int twips;
    public boolean hidden;
    public int level;
    public final boolean isSpecialKind() {
        return kind == 7;
    }
    public boolean ended;

    public final Object copyObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException ex) {
            // Since the class implements Cloneable, clone does not throw here; the checked
            // exception is only wrapped to satisfy the compiler.
            throw new IllegalStateException(ex);
        }
    }

    public final void setKind(int value) {
        kind = value;
    }

    public final void setExtent(int value) {
        extent = value;
    }

    public final void setHidden(boolean value) {
        hidden = value;
    }

    public final boolean sameAs(Dimensions2 other) {
        // Compares every field except ended, so two values that differ only in that flag count as
        // the same.
        return twips == other.twips
                && kind == other.kind
                && extent == other.extent
                && level == other.level
                && hidden == other.hidden;
    }

    public final void markEnded() {
        ended = true;
    }

    public final boolean isEnded() {
        return ended;
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final int getLevel() {
        return level;
    }

    public final int getTwips() {
        return twips;
    }

    public final Dimensions2 copy() {
        return (Dimensions2) copyObject();
    }

    public final void setLevel(int value) {
        level = value;
    }

    public final void setTwips(int value) {
        twips = value;
    }

    public Dimensions2(double pt, int kind, int extent) {
        this(UnitConverter2.toTwentieths(pt), kind, extent);
    }

    public Dimensions2(int twips, int kind, int extent) {
        this.twips = twips;
        this.kind = kind;
        this.extent = extent;
    }

    public Dimensions2() {}
}

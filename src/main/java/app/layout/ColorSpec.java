/*
 * Typed value of type 12 that carries a color element and an integer shade. copy returns a shallow
 * clone and wraps a CloneNotSupportedException in IllegalStateException. duplicate starts from
 * that clone and, when a color is set, swaps in color.duplicate(). equals runs the base check
 * before casting, then compares color null-safely and compares shade. hashCode XORs the base hash
 * with the color hash (0 when color is null) and with shade.
 */
package app.layout;

import app.core.ObjectUtils;

public final class ColorSpec extends TypedValue4 {
    @Override
    public final int getType() {
        return 12;
    }

    @Override
    public final Object copy() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public final TypedValue4 duplicate() {
        ColorSpec spec = (ColorSpec) this.copy();
        if (this.color != null) {
            spec.color = this.color.duplicate();
        }
        return spec;
    }

    public Element2 color;

    public final Element2 getColor() {
        return this.color;
    }

    public final void setColor(Element2 value) {
        this.color = value;
    }

    public int shade;

    public final int getShade() {
        return this.shade;
    }

    public final void setShade(int value) {
        this.shade = value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        ColorSpec other = (ColorSpec) obj;
        return ObjectUtils.equalsSafe(other.color, this.color) && other.shade == this.shade;
    }

    @Override
    public final int hashCode() {
        return super.hashCode() ^ (this.color != null ? this.color.hashCode() : 0) ^ this.shade;
    }
}

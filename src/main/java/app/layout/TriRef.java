/*
 * Holds up to three Paint2 references that callers read and replace one at a time. copyRaw returns
 * an Object.clone copy sharing the same Paint2 objects; deepCopy starts from that copy and
 * replaces each non-null slot with that Paint2's copy(), leaving null slots null.
 */
package app.layout;

/**
 * Three reference slots (primary/secondary/tertiary).
 */
public final class TriRef implements Cloneable {
    public Paint2 primary;
    public Paint2 secondary;
    public Paint2 tertiary;

    public final boolean isEmpty() {
        return this.primary == null && this.secondary == null && this.tertiary == null;
    }

    public final Object copyRaw() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            // Since the class implements Cloneable, clone does not throw here; the checked
            // exception is wrapped so callers need not declare it.
            throw new IllegalStateException(e);
        }
    }

    public final Paint2 getTertiary() {
        return this.tertiary;
    }

    public final Paint2 getSecondary() {
        return this.secondary;
    }

    public final Paint2 getPrimary() {
        return this.primary;
    }

    public final TriRef deepCopy() {
        TriRef copy = (TriRef)this.copyRaw();
        if (this.primary != null) copy.primary = this.primary.copy();
        if (this.secondary != null) copy.secondary = this.secondary.copy();
        if (this.tertiary != null) copy.tertiary = this.tertiary.copy();
        return copy;
    }

    public final void setTertiary(Paint2 tertiary) {
        this.tertiary = tertiary;
    }

    public final void setSecondary(Paint2 secondary) {
        this.secondary = secondary;
    }

    public final void setPrimary(Paint2 primary) {
        this.primary = primary;
    }
}

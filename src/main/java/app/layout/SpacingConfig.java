/*
 * A cloneable bundle of spacing and drawing settings with defaults set in the constructor. Copies
 * are field-by-field clones that share the same DrawingKind references, and a pending flag can be
 * read and optionally cleared in one call.
 */
package app.layout;

public class SpacingConfig implements Cloneable {
    public int lineHeight;
    public float scale;
    public boolean autoFit;
    public boolean kerning;
    public int indent;
    public int baseline;
    public boolean hidden;
    public DrawingKind primary;
    public DrawingKind secondary;
    public DrawingKind tertiary;
    public DrawingKind quaternary;
    public DrawingKind quinary;
    /**
     * Nothing in this class sets it to true; consumePending reads it and may clear it.
     */
    public boolean pending;

    public SpacingConfig() {
        // Line height and baseline both start at 11, and hidden and pending keep their default of
        // false.
        this.lineHeight = 11;
        this.scale = 0.576f;
        this.autoFit = true;
        this.kerning = true;
        this.indent = 0;
        this.baseline = 11;
        // The five kinds start as different constants; the value and code getters read the major
        // and minor parts of primary and secondary.
        this.primary = DrawingKind.KIND_FOUR;
        this.secondary = DrawingKind.KIND_SIX;
        this.tertiary = DrawingKind.KIND_SEVEN;
        this.quaternary = DrawingKind.KIND_FIVE;
        this.quinary = DrawingKind.KIND_ZERO;
    }

    public final DrawingKind getQuinary()
    {
        return this.quinary;
    }

    public final DrawingKind getQuaternary()
    {
        return this.quaternary;
    }

    public final DrawingKind getTertiary()
    {
        return this.tertiary;
    }

    public final DrawingKind getSecondary()
    {
        return this.secondary;
    }

    public final DrawingKind getPrimary()
    {
        return this.primary;
    }

    public final SpacingConfig copy() {
        // Object.clone copies fields one by one, so the copy refers to the same DrawingKind
        // instances as the original.
        return (SpacingConfig)this.cloneObject();
    }

    public int getBaseline()
    {
        return this.baseline;
    }

    /**
     * Value getters report the kind's major part (the colour index, 18 meaning by author). Code
     * getters report its minor part, the mark RevisionMarkWriter applies (the defaults are 4
     * underline for inserted and 6 strikethrough for deleted text).
     */
    public int getSecondaryValue()
    {
        return this.secondary.getMajor();
    }

    public int getSecondaryCode()
    {
        return this.secondary.getMinor();
    }

    public int getPrimaryValue()
    {
        return this.primary.getMajor();
    }

    public int getPrimaryCode()
    {
        return this.primary.getMinor();
    }

    public int getLineHeight()
    {
        return this.lineHeight;
    }

    public float getScale()
    {
        return this.scale;
    }

    public int getIndent()
    {
        return this.indent;
    }

    public boolean isHidden()
    {
        return this.hidden;
    }

    public boolean isKerning()
    {
        return this.kerning;
    }

    public boolean isAutoFit()
    {
        return this.autoFit;
    }

    public Object cloneObject() {
        // The checked exception is rethrown unchecked, so callers such as copy need no throws
        // clause.
        try {
            return this.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public final boolean consumePending(boolean consume)
    {
        // Returns the flag as it was before this call; with consume set to true, a second call
        // then returns false.
        boolean result = this.pending;
        if (consume)
            this.pending = false;
        return result;
    }
}

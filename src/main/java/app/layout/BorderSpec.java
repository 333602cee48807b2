/*
 * Holds a preferred width, a non-negative size and a Spacing, optionally tied to the cell it was
 * built from. The cell constructor derives all three from that cell's properties. The other
 * constructors take the values directly, and the byte overload is the shared base the two other
 * overloads chain to. equals and hashCode cover width, size and spacing but not the cell.
 */
package app.layout;

import app.core.ObjectUtils;
import java.util.Objects;

public final class BorderSpec
{
    public PreferredWidth width;
    public int size;
    public Spacing spacing;
    public ContentNode4 cell;

    public BorderSpec(ContentNode4 cell)
    {
        Objects.requireNonNull(cell, "cell");
        this.cell = cell;
        this.spacing = new Spacing();
        // When the cell continues a horizontal merge (precedence 2), the width is zero twips and the spacing minimum is left unset. Otherwise
        // a non-positive width becomes AUTO, and the minimum is the row's minimum height plus 20.
        if (cell.getProperties().getPrecedence() == 2) {
            this.width = PreferredWidth.fromTwips(0);
        } else {
            PreferredWidth preferredWidth = cell.getProperties().getSpacing();
            if (preferredWidth.getRawValue() <= 0) {
                preferredWidth = PreferredWidth.AUTO;
            }
            this.width = preferredWidth;
            this.spacing.setMinimum(LayoutMetrics.getMinRowHeight(cell) + 20);
        }
        // The depth goes through setSize, so a negative depth throws here.
        setSize(cell.getProperties().getDepth());
    }

    public BorderSpec(int i, PreferredWidth width)
    {
        // The byte overload gives spacing a default; each of these overloads replaces it after
        // chaining.
        this(i, width, (byte)0);
        this.spacing = new Spacing();
        this.spacing.setMinimum(0);
    }

    public BorderSpec(int i, PreferredWidth width, Spacing spacing)
    {
        this(i, width, (byte)0);
        this.spacing = new Spacing(spacing);
    }

    /**
     * A positive width with size 0 forces size 1; for example, a raw width of 720 with i = 0 gives
     * size 1. A negative i already throws in the first setSize, so only zero reaches that check.
     */
    public BorderSpec(int i, PreferredWidth width, byte b)
    {
        this.cell = null;
        this.spacing = new Spacing();
        Objects.requireNonNull(width, "width");
        this.width = width;
        setSize(i);
        if ((width.getRawValue() > 0) && (i <= 0)) {
            setSize(1);
        }
    }

    public final PreferredWidth getWidth() {
        return this.width;
    }
    public final void setWidth(PreferredWidth value) {
        this.width = value;
    }

    /**
     * Rejects negative values with IllegalArgumentException; zero is allowed.
     */
    public final void setSize(int i)
    {
        if (i < 0) {
            throw new IllegalArgumentException("Parameter name: value");
        }
        this.size = i;
    }

    public final int getSize()
    {
        return this.size;
    }

    public final ContentNode4 getCell()
    {
        return this.cell;
    }

    /**
     * Reads the spacing minimum. The cell constructor sets it to the row's minimum height plus 20,
     * and the two-argument constructor sets it to 0.
     */
    public final int getShadingCount()
    {
        return this.spacing.getMinimum();
    }

    /**
     * A percent width reports 0 here because it has no absolute value.
     */
    public final int getSpanWidth()
    {
        if (this.width.isPercent()) {
            return 0;
        }
        return this.width.getValue();
    }

    public final int getShadingSize()
    {
        return this.spacing.getSpacing();
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (ObjectUtils.sameRef(null, obj)) {
            return false;
        }
        if (ObjectUtils.sameRef(this, obj)) {
            return true;
        }if (obj.getClass() != BorderSpec.class) {
            return false;
        }
        BorderSpec lhs = (BorderSpec)obj;
        // The cell is left out, so specs from different cells with the same width, size and
        // spacing are equal.
        return (ObjectUtils.equalsSafe(this.width, lhs.width)) && (this.size == lhs.size) && (this.spacing.equals(lhs.spacing));
    }

    @Override
    public final int hashCode()
    {
        int num = 0;
        // Mixes width (0 when null), size and spacing with the multiplier 397, using exactly the
        // fields that equals compares.
        num = (num * 397 ^ (this.width != null ? this.width.hashCode() : 0)) * 397 ^ this.size;
        num = num * 397 ^ this.spacing.hashCode();
        return num;
    }
}

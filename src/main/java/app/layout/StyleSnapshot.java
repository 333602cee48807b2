/*
 * Value object made of a fill, a weight, an index and a spacing time span, reporting type code 2.
 * copy clones the object and then gives the result its own copy of the fill. equals and hashCode
 * combine the base class result with all four fields.
 */
package app.layout;

import app.core.DoubleHash;
import app.core.MathUtil;
import app.core.ObjectUtils;

public final class StyleSnapshot
extends TypedValue3
implements Cloneable {
    public Paint2 fill;
    public double weight;
    public int index;
    public TimeSpan spacing;


    public StyleSnapshot() {
        // Spacing starts non-null because hashCode calls getMillis on it without a null check;
        // setSpacing(null) would make hashing throw.
        this.spacing = new TimeSpan();
    }

    @Override
    public final TypedValue3 copy() {
        // The clone shares the spacing reference; only fill is replaced by a separate copy below.
        StyleSnapshot result = (StyleSnapshot)this.cloneObject();
        if (this.fill != null) {
            result.fill = this.fill.copy();
        }
        return result;
    }

    public final Object cloneObject() {
        try {
            return this.clone();
        }
        catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this wraps only the checked exception that clone
            // declares.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public final boolean equals(Object object) {
        if (!super.equals(object)) {
            return false;
        }
        StyleSnapshot styleSnapshot = (StyleSnapshot)object;
        // Weight is compared with MathUtil.approxEquals; fill and spacing go through equalsSafe,
        // so two null fills compare equal.
        return styleSnapshot.index == this.index && MathUtil.approxEquals(styleSnapshot.weight, this.weight) && ObjectUtils.equalsSafe(styleSnapshot.fill, this.fill) && ObjectUtils.equalsSafe(styleSnapshot.spacing, this.spacing);
    }

    public final void setIndex(int value) {
        this.index = value;
    }

    public final void setSpacing(TimeSpan value) {
        this.spacing = value;
    }

    public final void setWeight(double value) {
        this.weight = value;
    }


    @Override
    public final int hashCode() {
        int code = super.hashCode();
        if (this.fill != null) {
            code ^= this.fill.hashCode();
        }
        // Each field is folded in with XOR; a null fill leaves the code unchanged.
        code ^= DoubleHash.hash(this.spacing.getMillis());
        code ^= DoubleHash.hash(this.weight);
        return code ^ this.index;
    }

    public final void setFill(Paint2 value) {
        this.fill = value;
    }

    public final int getIndex() {
        return this.index;
    }

    public final double getWeight() {
        return this.weight;
    }

    public final TimeSpan getSpacing() {
        return this.spacing;
    }

    public final Paint2 getFill() {
        return this.fill;
    }

    @Override
    public final int getTypeCode() {
        return 2;
    }
}

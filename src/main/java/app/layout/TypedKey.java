/*
 * Keys a value by an ordinal together with a PreferredWidth. Two keys are equal when their
 * ordinals and descriptor types match and MathUtil.equalsValue accepts their values in units.
 */
package app.layout;

import app.core.MathUtil;
import app.core.ObjectUtils;

public class TypedKey
{
    public int ordinal;
    public PreferredWidth descriptor;
    
    public TypedKey(final int ordinal, final PreferredWidth descriptor) {
        super();
        this.ordinal = ordinal;
        this.descriptor = descriptor;
    }
    
    @Override
    public boolean equals(final Object obj) {
        if (ObjectUtils.sameRef(null, obj)) {
            return false;
        }
        if (ObjectUtils.sameRef(this, obj)) {
            return true;
        }
        // An exact class check: an instance of a subclass never equals a TypedKey.
        if (obj.getClass() != TypedKey.class) {
            return false;
        }
        final TypedKey other = (TypedKey)obj;
        // descriptor must not be null on either key, since its type and value are read directly.
        return !ObjectUtils.sameRef(null, other) && (ObjectUtils.sameRef(this, other) || (this.ordinal == other.ordinal && this.descriptor.getType() == other.descriptor.getType() && MathUtil.equalsValue(this.descriptor.getValueInUnits(), other.descriptor.getValueInUnits())));
    }
    
    @Override
    public int hashCode() {
        // Multiplication binds before XOR, so ordinal 2 gives 794 ^ descriptor.hashCode().
        return this.ordinal * 397 ^ this.descriptor.hashCode();
    }
}

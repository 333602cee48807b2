/*
 * Pairs a long value with an int kind so the pair can serve as a key, with equality and hashing
 * over both fields.
 */
package app.layout;

import app.core.ObjectUtils;
import app.core.PointPacker;

public class LongIntKey
{
    public long value;
    public int kind;
    
    public LongIntKey(final long n) {
        this(n, 0);
    }
    
    public LongIntKey(final long value, final int kind) {
        this.value = 0L;
        this.value = value;
        this.kind = kind;
    }
    
    public final void setKind(final int kind) {
        this.kind = kind;
    }
    
    public final void setValue(final long value) {
        this.value = value;
    }
    
    public final long getValue() {
        return this.value;
    }
    
    public final int getKind() {
        return this.kind;
    }
    
    @Override
    public boolean equals(final Object o) {
        // Returns true only for a non-null object whose class is exactly LongIntKey, so subclass
        // instances never match; kinds are compared with ObjectUtils.equalsSafe and values with
        // PointPacker.equalPoints.
        return !ObjectUtils.sameRef(null, o) && (ObjectUtils.sameRef(this, o) || (o.getClass() == LongIntKey.class && !ObjectUtils.sameRef(null, o) && (ObjectUtils.sameRef(this, o) || (ObjectUtils.equalsSafe(((LongIntKey)o).kind, this.kind) && PointPacker.equalPoints(((LongIntKey)o).value, this.value)))));
    }
    
    @Override
    public int hashCode() {
        final int n = this.kind * 397;
        final long value = this.value;
        // Folds the high 32 bits of value into the low ones and XORs the result with kind times
        // 397; for example, kind 2 and value (1L << 32) | 5 give 794 ^ 4 = 798.
        return n ^ (int)(value ^ value >>> 32);
    }
    
    @Override
    public String toString() {
        return this.kind + ":" + this.value;
    }
}

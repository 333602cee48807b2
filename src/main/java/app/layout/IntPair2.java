/*
 * Mutable pair of ints with value equality on both fields. equals accepts only the exact IntPair2
 * class, not subclasses.
 */
package app.layout;

public final class IntPair2 {
    public int xIndex;
    public int yIndex;

    public IntPair2() {
    }

    public IntPair2(int xIndex, int yIndex) {
        this.xIndex = xIndex;
        this.yIndex = yIndex;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != null && IntPair2.class == obj.getClass()) {
            IntPair2 other = (IntPair2) obj;
            return this.xIndex == other.xIndex && this.yIndex == other.yIndex;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // XOR hash: swapped pairs such as (2,5) and (5,2) both hash to 7, and every (n,n) pair
        // hashes to 0.
        return this.xIndex ^ this.yIndex;
    }
}

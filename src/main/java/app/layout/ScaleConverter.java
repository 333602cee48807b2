/*
 * Pairs an integer kind with a size and divides a factor by a divisor chosen from the kind. The
 * size is only returned by getSize and plays no part in scale.
 */
package app.layout;

public final class ScaleConverter {
    public int kind;
    public int size;

    public ScaleConverter(int kind, int size) {
        this.kind = kind;
        this.size = size;
    }

    public final int scale(int factor) {
        // Kinds 3 and 5 halve the factor, kinds 4 and 6 quarter it, kind 7 divides by 8, and every
        // other kind gives 0. Integer division truncates toward zero: factor 10 with kind 4 gives
        // 2, and -5 with kind 3 gives -2.
        switch (kind) {
            case 3:
            case 5:
                return factor / 2;
            case 4:
                return factor / 4;
            case 6:
                return factor / 4;
            case 7:
                return factor / 8;
            default:
                return 0;
        }
    }

    public final int getSize() {
        return size;
    }
}

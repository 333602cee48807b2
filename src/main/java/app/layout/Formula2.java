package app.layout;

/**
 * One shape guide formula: an operation code applied to three arguments. Bits 0x20, 0x40 and 0x80
 * of flags mark the first, second and third argument as references to another guide or an adjust
 * value instead of a literal number.
 */
public final class Formula2 {
    public int flags;
    public int operation;
    public int first;
    public int second;
    public int third;

    public final boolean isFirstRef() {
        return (this.flags & 0x20) != 0;
    }

    public final boolean isSecondRef() {
        return (this.flags & 0x40) != 0;
    }

    public final boolean isThirdRef() {
        return (this.flags & 0x80) != 0;
    }
}

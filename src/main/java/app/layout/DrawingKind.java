/*
 * Holds a pair of integers, major and minor, with five preset instances.
 */
package app.layout;

public final class DrawingKind {
    /**
     * Four presets share major 18 and differ only in minor; KIND_ZERO is 17 and 0. All are plain
     * static fields holding shared instances.
     */
    public static DrawingKind KIND_FOUR = new DrawingKind(18, 4);
    public static DrawingKind KIND_SIX = new DrawingKind(18, 6);
    public static DrawingKind KIND_SEVEN = new DrawingKind(18, 7);
    public static DrawingKind KIND_FIVE = new DrawingKind(18, 5);
    public static DrawingKind KIND_ZERO = new DrawingKind(17, 0);

    public int major = 0;
    public int minor = 0;

    public DrawingKind(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    public final int getMajor() {
        return this.major;
    }

    public final int getMinor() {
        return this.minor;
    }
}

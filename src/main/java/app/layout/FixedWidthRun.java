package app.layout;

/**
 * A run whose characters all take the same advance, stored in thousandths of a point
 * (CharacterSplitter divides it by 1000 instead of measuring each character).
 */
public final class FixedWidthRun {
    public int fixedWidth;

    public final int getFixedWidth() {
        return this.fixedWidth;
    }
}

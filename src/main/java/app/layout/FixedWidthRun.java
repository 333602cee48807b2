package app.layout;

/**
 * A run whose characters all take the same advance, stored in thousandths of a point
 * (CharacterSplitter divides it by 1000 instead of measuring each character).
 */
public final class FixedWidthRun {
    public int fixedWidth;

    public FixedWidthRun(int fixedWidth) {
        this.fixedWidth = fixedWidth;
    }

    public final int getFixedWidth() {
        return this.fixedWidth;
    }

    public final void setFixedWidth(int fixedWidth) {
        this.fixedWidth = fixedWidth;
    }
}

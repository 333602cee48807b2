package app.core;

/**
 * One entry of a colour remap table: pixels of the old colour are drawn in the new one.
 */
public final class ColorPair {
    public final Color2 oldColor;
    public final Color2 newColor;

    public ColorPair(Color2 oldColor, Color2 newColor) {
        this.oldColor = oldColor;
        this.newColor = newColor;
    }

    public final Color2 getOldColor() {
        return oldColor;
    }

    public final Color2 getNewColor() {
        return newColor;
    }
}

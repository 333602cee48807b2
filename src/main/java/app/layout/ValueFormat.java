package app.layout;

/**
 * One level of a multi-level chart data cache (a cx:lvl of the chartex namespace): its name, the
 * number format of its values and the number of points it holds.
 */
public final class ValueFormat {
    public String name;
    public String formatCode;
    public int pointCount;

    /**
     * The level's name.
     */
    public final void setFormatText(String value) {
        this.name = value;
    }

    /**
     * The number format code of the level's values.
     */
    public final void setFormat(String value) {
        this.formatCode = value;
    }

    public final String getFormatCode() {
        return this.formatCode;
    }

    public final String getName() {
        return this.name;
    }

    public final int getPointCount() {
        return this.pointCount;
    }

    /**
     * The number of points of the level (ptCount).
     */
    public final void setFlag(int value) {
        this.pointCount = value;
    }

    /**
     * A separate level with the same name, format code and point count.
     */
    public final ValueFormat copy() {
        ValueFormat result = new ValueFormat();
        result.name = this.name;
        result.formatCode = this.formatCode;
        result.pointCount = this.pointCount;
        return result;
    }
}

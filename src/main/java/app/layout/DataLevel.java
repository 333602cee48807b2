package app.layout;

/**
 * One level of a multi-level chart data series: its name, the number format of its points and
 * the number of points it holds.
 */
public final class DataLevel {
    public String name;
    public String formatCode;
    public int pointCount;

    public DataLevel(String name, String formatCode, int pointCount) {
        this.name = name;
        this.formatCode = formatCode;
        this.pointCount = pointCount;
    }

    public final String getName() {
        return this.name;
    }

    public final String getFormatCode() {
        return this.formatCode;
    }

    public final int getPointCount() {
        return this.pointCount;
    }
}

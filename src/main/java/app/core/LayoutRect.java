/*
 * Describes a rectangle in device units, plus a horizontal and a vertical resolution in units per
 * inch, and converts its size to points at 72 per inch. Factory methods build it from a size, from
 * edge coordinates, or from edges with a physical size in EMUs. A zero resolution on either axis
 * makes the constructor fall back to 96 on both axes and mark the size as default.
 */
package app.core;

public final class LayoutRect {
    public int x;
    public int y;
    public int width;
    public int height;
    /**
     * Despite the name, these fields hold units per inch, not points.
     */
    public double widthPoints;
    public double heightPoints;
    public boolean defaultSize;

    public LayoutRect(int x, int y, int width, int height, double widthTwips, double heightTwips) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.widthPoints = widthTwips;
        this.heightPoints = heightTwips;
        // A missing resolution falls back to 96 in both directions.
        if (widthTwips == 0.0 || heightTwips == 0.0) {
            this.defaultSize = true;
            this.widthPoints = 96.0;
            this.heightPoints = 96.0;
        }
    }

    public static LayoutRect empty() {
        return new LayoutRect(0, 0, 0, 0, 0.0, 0.0);
    }

    public static LayoutRect fromEmu(int left, int top, int right, int bottom, int widthEmu, int heightEmu) {
        // Edges become width and height by subtraction, so a right edge left of the left edge
        // gives a negative width.
        int width = right - left;
        int height = bottom - top;
        // A width of 96 spread over 914400 EMU (one inch) gives 96 units per inch. A zero EMU size
        // yields 0, which the constructor turns into the 96 default.
        double widthPt = widthEmu != 0 ? (double) width / ((double) widthEmu / 914400.0) : 0.0;
        double heightPt = heightEmu != 0 ? (double) height / ((double) heightEmu / 914400.0) : 0.0;
        return new LayoutRect(left, top, width, height, widthPt, heightPt);
    }

    public static LayoutRect ofSize(int width, int height, double scaleTwips) {
        return new LayoutRect(0, 0, width, height, scaleTwips, scaleTwips);
    }

    public static LayoutRect ofSizePoints(int width, int height, double widthTwips, double heightTwips) {
        return new LayoutRect(0, 0, width, height, widthTwips, heightTwips);
    }

    public static LayoutRect ofBounds(int left, int top, int right, int bottom, double widthTwips, double heightTwips) {
        return new LayoutRect(left, top, right - left, bottom - top, widthTwips, heightTwips);
    }

    public final int getBottom() {
        return y + height;
    }

    public final int getHeight() {
        return height;
    }

    public final double getHeightInPoints() {
        // Units divided by units per inch gives inches, and times 72 gives points. For example, a
        // height of 192 at 96 per inch is 144 points.
        return ((double) height / heightPoints) * 72.0;
    }

    public final double getWidthPoints() {
        return widthPoints;
    }

    public final int getX() {
        return x;
    }

    public final int getRight() {
        return x + width;
    }

    public final long getArea() {
        // Returns width and height packed into one long by LongPacker.packLongs, rather than their
        // product.
        return LongPacker.packLongs(width, height);
    }

    public final int getY() {
        return y;
    }

    public final double getHeightPoints() {
        return heightPoints;
    }

    public final int getWidth() {
        return width;
    }

    public final double getWidthInPoints() {
        return ((double) width / widthPoints) * 72.0;
    }

    public final int getRoundedHeight() {
        return UnitConverter2.ratioToTwips(height, heightPoints);
    }

    public final int getRoundedWidth() {
        return UnitConverter2.ratioToTwips(width, widthPoints);
    }

    public final int getRoundedHeightInPoints() {
        return UnitConverter2.toEmu(getHeightInPoints());
    }

    public final int getRoundedWidthInPoints() {
        return UnitConverter2.toEmu(getWidthInPoints());
    }

    public final boolean isDefaultSize() {
        return defaultSize;
    }
}

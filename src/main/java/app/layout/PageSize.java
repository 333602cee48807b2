/*
 * Page dimensions in pixels with a DPI for each axis. Sizes are converted to points through
 * UnitConverter.scaleToPoints and to twips through UnitConverter2.ratioToTwips, each using its own
 * axis's DPI.
 */
package app.layout;

import app.core.LayoutRect;
import app.core.UnitConverter2;

public class PageSize {
    public double horizontalDpi;
    public int heightPx;
    public int widthPx;
    public double verticalDpi;

    /**
     * Uses 96 DPI on both axes.
     */
    public PageSize(int width, int height) {
        this(width, height, 96.0d, 96.0d);
    }

    public PageSize(int width, int height, double horizontalDpi, double verticalDpi) {
        this.widthPx = width;
        this.heightPx = height;
        this.horizontalDpi = horizontalDpi;
        this.verticalDpi = verticalDpi;
    }

    public PageSize(LayoutRect rect) {
        this.widthPx = rect.getWidth();
        this.heightPx = rect.getHeight();
        this.horizontalDpi = rect.getWidthPoints();
        this.verticalDpi = rect.getHeightPoints();
    }

    public int getHeightPx() {
        return this.heightPx;
    }

    public double getHeightPoints() {
        return UnitConverter.scaleToPoints(this.heightPx, this.verticalDpi);
    }

    public int getWidthPx() {
        return this.widthPx;
    }

    public double getWidthPoints() {
        return UnitConverter.scaleToPoints(this.widthPx, this.horizontalDpi);
    }

    /**
     * A page is valid only when both pixel sizes are positive and both point sizes are below 1584.
     * Because of short-circuit evaluation, a zero or negative pixel size fails before any unit
     * conversion runs.
     */
    public final boolean isValid() {
        return getWidthPx() > 0 && getHeightPx() > 0 && getWidthPoints() < 1584.0d && getHeightPoints() < 1584.0d;
    }

    public final int getRoundedHeight() {
        return UnitConverter2.ratioToTwips(this.heightPx, this.verticalDpi);
    }

    public final int getRoundedWidth() {
        return UnitConverter2.ratioToTwips(this.widthPx, this.horizontalDpi);
    }
}

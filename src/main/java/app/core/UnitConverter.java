package app.core;

/**
 * Converts the lengths of an EMF+ metafile from the unit a record names to device pixels, at the
 * resolution the metafile header gives (96 dpi until it is read). Units: 0 world, 1 display, 2
 * pixel, 3 point, 4 inch, 5 document (1/300 inch), 6 millimetre; world and display lengths are
 * taken as pixels.
 */
public final class UnitConverter {
    public int dpiX = 96;
    public int dpiY = 96;

    public final void setWindowX(int dpiX) {
        if (dpiX > 0) {
            this.dpiX = dpiX;
        }
    }

    public final void setWindowY(int dpiY) {
        if (dpiY > 0) {
            this.dpiY = dpiY;
        }
    }

    /** A horizontal length, or a length in no particular direction such as a pen width. */
    public final double convert(float value, int unit) {
        return value * pixelsPerUnit(unit, dpiX);
    }

    /** A vertical length, such as a font's em size. */
    public final double convertLength(float value, int unit) {
        return value * pixelsPerUnit(unit, dpiY);
    }

    /** The rectangle in pixels. */
    public final Rect2 apply(Rect2 rect, int unit) {
        double x = pixelsPerUnit(unit, dpiX);
        double y = pixelsPerUnit(unit, dpiY);
        return new Rect2((float) (rect.getX() * x), (float) (rect.getY() * y),
                (float) (rect.getWidth() * x), (float) (rect.getHeight() * y));
    }

    public static double pixelsPerUnit(int unit, int dpi) {
        switch (unit) {
            case 3:
                return dpi / 72.0;
            case 4:
                return dpi;
            case 5:
                return dpi / 300.0;
            case 6:
                return dpi / 25.4;
            default:
                return 1.0;
        }
    }
}

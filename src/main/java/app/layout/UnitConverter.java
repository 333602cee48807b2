/*
 * Converts lengths into and out of points. Pixel conversions defer to UnitConverter2, and the
 * metric and generic conversions use 72 points per inch.
 */
package app.layout;

import app.core.UnitConverter2;

public class UnitConverter {
    public static double fromPoints(double value) {
        return UnitConverter2.pointsToPixels(value);
    }

    public static double toPoints(double value) {
        return UnitConverter2.pixelsToPoints(value);
    }

    /**
     * 2.54 cm is one inch, so 1 cm is about 28.35 points.
     */
    public static double cmToPoints(double centimeters) {
        return centimeters * 72.0 / 2.54;
    }

    public static double millimetersToPoints(double millimeters) {
        // The factor is 72 / 25.4, so 10 mm gives about 28.35 points.
        return millimeters * 2.834645669291339;
    }

    /**
     * 1440 units at 1440 units per inch make one inch, which is 72 points.
     */
    public static double scaleToPoints(double value, double unitsPerInch) {
        return (value / unitsPerInch) * 72.0;
    }

}

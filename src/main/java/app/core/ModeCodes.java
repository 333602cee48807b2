package app.core;

/**
 * The unit types of EMF+ records, as UnitConverter takes them: 0 world, 1 display, 2 pixel,
 * 3 point, 4 inch, 5 document (1/300 inch), 6 millimetre.
 */
public final class ModeCodes {
    private ModeCodes() {
    }

    public static final int WORLD = 0;
    public static final int DISPLAY = 1;
    public static final int PIXEL = 2;
    public static final int POINT = 3;
    public static final int INCH = 4;
    public static final int DOCUMENT = 5;
    public static final int MILLIMETER = 6;

    /** The unit type of a record's unit code; a code outside 0..6 is not a unit. */
    public static int fromCode(int code) {
        if (code < WORLD || code > MILLIMETER) {
            throw new IllegalArgumentException("Unknown EMF+ unit type " + code);
        }
        return code;
    }
}

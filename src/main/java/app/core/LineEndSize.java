package app.core;

/**
 * Names of the three line-end sizes, used for both the length and the width of an arrow head.
 */
public final class LineEndSize {
    private LineEndSize() {
    }

    /** 0 is "Small", 1 "Medium" and 2 "Large"; any other code prints as its number. */
    public static String getName(int size) {
        switch (size) {
            case 0:
                return "Small";
            case 1:
                return "Medium";
            case 2:
                return "Large";
            default:
                return Integer.toString(size);
        }
    }
}

package app.core;

/** Line cap names and units of XPS pages. */
public final class CapStyles {
    private CapStyles() {
    }

    /** XPS measures in 1/96 inch: 72 points give 96. */
    public static double pointsToPixels(float points) {
        return points * 96.0 / 72.0;
    }

    /** The XPS name of a cap shape: 1 Square, 2 Round, 3 Triangle, anything else Flat. */
    public static String getStyleName(int cap) {
        switch (cap) {
            case 1:
                return "Square";
            case 2:
                return "Round";
            case 3:
                return "Triangle";
            default:
                return "Flat";
        }
    }
}

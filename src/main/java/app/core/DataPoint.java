package app.core;

/**
 * Colour matrices for recolouring a picture toward a target colour: the picture is first made
 * gray, then each channel is scaled by target / reference, so a white pixel takes the target
 * colour relative to the reference and black stays black.
 */
public final class DataPoint {
    private DataPoint() {
    }

    /** The gray step of the recolouring. */
    public static ColorMatrix createDefaultMatrix() {
        return Compression.getDefault();
    }

    /**
     * Scales red, green and blue by the target's channel over the reference's; a zero reference
     * channel takes the target channel as is. Alpha is kept.
     */
    public static ColorMatrix createMatrix(Color2 target, Color2 reference) {
        ColorMatrix m = new ColorMatrix(true);
        int[] t = { target.red(), target.green(), target.blue() };
        int[] r = { reference.red(), reference.green(), reference.blue() };
        for (int channel = 0; channel < 3; channel++) {
            m.set(channel, channel, r[channel] == 0 ? t[channel] / 255f : (float) t[channel] / r[channel]);
        }
        return m;
    }
}

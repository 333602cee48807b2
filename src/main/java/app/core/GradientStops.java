package app.core;

/**
 * Represents a set of colors and their corresponding positions within a gradient. The specified positions must be in
 * the range of 0 to 1. Missing stops at 0 and 1 are added using the first and last color.
 */
public final class GradientStops {
    
    public int[] colors;
    public float[] fractions;

    /**
     * Creates a new set of gradient stops.
     *
     * @param fractions The fractional offset of each color within the gradient.
     * @param colors The colors.
     */
    public GradientStops(float[] fractions, int[] colors) {
        if (fractions.length != colors.length) {
            throw new IllegalArgumentException("Colors and positions must have equal size");
        }
        if (colors.length < 2) {
            throw new IllegalArgumentException("User must specify at least 2 colors");
        }
        // Only the range is checked here, not ascending order.
        for (float f : fractions) {
            if (f < 0 || f > 1) {
                throw new IllegalArgumentException("Fraction values must be in the range 0 to 1: " + f);
            }
        }
        
        // A stop at 0 is added in front with the first color when missing, and a stop at 1 is
        // added at the end with the last color. For example, {0.2, 0.8} becomes {0, 0.2, 0.8, 1},
        // with length 4.
        int startOffset = 0;
        int endOffset = 0;
        int numPositions = fractions.length;
        if (fractions[0] != 0f) {
            numPositions++;
            startOffset = 1;
        }
        if (fractions[fractions.length - 1] != 1f) {
            numPositions++;
            endOffset = 1;
        }
        this.fractions = new float[numPositions];
        // The copy is shifted by startOffset so slot 0 stays free for the added start stop.
        System.arraycopy(fractions, 0, this.fractions, startOffset, fractions.length);
        this.colors = new int[numPositions];
        System.arraycopy(colors, 0, this.colors, startOffset, colors.length);
        if (startOffset == 1) {
            this.fractions[0] = 0f;
            this.colors[0] = colors[0];
        }
        if (endOffset == 1) {
            this.fractions[numPositions - 1] = 1f;
            this.colors[numPositions - 1] = colors[colors.length - 1];
        }
    }


    /**
     * Returns the internal array, so changes by the caller change this object.
     */
    public int[] getColors() {
		return colors;
	}


	public float[] getFractions() {
		return fractions;
	}

}

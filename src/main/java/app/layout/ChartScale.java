package app.layout;

public final class ChartScale extends ChartPart {

    /**
     * NaN marks an unset bound; steps and start default to 0.
     */
    public double min = Double.NaN, max = Double.NaN;
    public int steps;
    public int start;

    public ChartScale(StyleRegistry styleMap) {
        super(styleMap);
    }

    /**
     * Gets the steps
     *
     * @return The steps
     */
    public final int getSteps() {
        return steps;
    }

    /**
     * Sets the alignment kept in start: 1 for a legend aligned at the start, else 0
     *
     * @param value The start to set
     */
    public final void setAlignment(int value) {
        start = value;
    }

    /**
     * Sets the steps
     *
     * @param value The steps to set
     */
    public final void setSteps(int value) {
        steps = value;
    }

    /**
     * Sets the min
     *
     * @param value The min value
     */
    public final void setMin(double value) {
        min = value;
    }

    /**
     * Sets the max
     *
     * @param value The max value
     */
    public final void setMax(double value) {
        max = value;
    }

}

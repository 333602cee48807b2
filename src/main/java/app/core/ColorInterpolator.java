package app.core;

/**
 * Computes a result from three float components into an output array.
 */
public abstract class ColorInterpolator {

    /**
     * Computes the result for the given components.
     *
     * @param first The first component.
     * @param second The second component.
     * @param third The third component.
     * @param destination The destination buffer for the result.
     */
    public abstract void interpolate(float first, float second, float third,
            float[] destination);
}

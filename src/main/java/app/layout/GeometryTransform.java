/*
 * Contract for mapping an array of chart elements to another array, given a width.
 */
package app.layout;

import app.core.ChartElement;

public interface GeometryTransform {
    public ChartElement[] transform(ChartElement[] elements, float width);
}

/*
 * Getters only: radius, sweep, segment count, and start, end and center ValueMapper values.
 */
package app.core;

public interface Geometry {
    double getRadius();

    ValueMapper getStart();

    double getSweep();

    int getSegments();

    ValueMapper getEnd();

    ValueMapper getCenter();
}

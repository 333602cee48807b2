/*
 * Single-method interface for anything that exposes a double value.
 */
package app.core;

public interface Measurable {
    double getValue();
}

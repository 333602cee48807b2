/*
 * A function that maps one double to another through a single method.
 */
package app.layout;

public interface DoubleMapper {

    double apply(double value);
}

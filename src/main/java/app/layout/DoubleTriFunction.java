/*
 * Lambda-compatible function that takes three doubles and returns one double.
 */
package app.layout;

public interface DoubleTriFunction {
    double apply(double x, double y, double z);
}

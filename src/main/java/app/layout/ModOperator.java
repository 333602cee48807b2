package app.layout;

/**
 * The "mod" guide formula: the length of the vector (x, y, z), sqrt(x*x + y*y + z*z).
 */
public final class ModOperator implements DoubleTriFunction {

    @Override
    public final double apply(double x, double y, double z) {
        // Example: 3, 4, 0 gives 5.
        return Math.sqrt(x * x + y * y + z * z);
    }
}

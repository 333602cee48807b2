package app.core;

public abstract class QuadraticSolver {
    /**
     * Finds the real roots of the quadratic equation
     * eqn[2]*x^2 + eqn[1]*x + eqn[0] = 0.
     *
     * @param eqn coefficients of the equation, lowest order first
     * @param roots receives the real roots
     * @return the number of real roots, or -1 if both the quadratic and
     *         the linear coefficient are zero
     */
    public static int solve(double[] eqn, double[] roots)
    {
        double a = eqn[2];
        double b = eqn[1];
        double c = eqn[0];

        // With a == 0 the equation is linear. When b is 0 as well, no root is computed.
        if (a == 0.0) {
            // Prevent divide by zero errors.
            if (b == 0.0)
                return DEGENERATE;

            roots[0] = -c / b; // 0 = bx + c => x = -c /b
            return ONE_ROOT;
        }

        double d = b * b - 4.0 * a * c;

        if (d < 0.0) {
            // d < 0 indicates complex roots.
            return NO_ROOTS;
        }

        double sqrt_d = Math.sqrt(d);

        // Taking sqrt_d with b's sign avoids cancelling b against it. For x^2 - 3x + 2, q = (-3 -
        // 1) / -2 = 2, and the roots are q/a = 2 and c/q = 1.
        double q = (b + (b < 0.0 ? -sqrt_d : sqrt_d)) / -2.0;

        roots[0] = q / a; // first root

        // q is 0 only when b and d are both 0, which makes c 0 and gives the double root 0. Other
        // zero-discriminant cases still return two equal roots.
        if (q != 0) {
            roots[1] = c / q; // second root
            return TWO_ROOTS;
        }
        else
            return ONE_ROOT; // duplicate root
    }


    private static final int TWO_ROOTS = 2;
    private static final int ONE_ROOT = 1;
    private static final int DEGENERATE = -1;
    private static final int NO_ROOTS = 0;
}

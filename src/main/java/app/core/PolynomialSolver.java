package app.core;

import java.util.Arrays;

/**
 * Root finding for cubic polynomials given as coefficient arrays (constant term first),
 * with abstract access to eight coefficients.
 */
public abstract class PolynomialSolver {
  
  public abstract double getCoeff0();

  public abstract double getCoeff1();

  public abstract double getCoeff2();

  public abstract double getCoeff3();

  public abstract double getCoeff4();

  public abstract double getCoeff5();

  public abstract double getCoeff6();

  public abstract double getCoeff7();

  /**
   * Solves coeffs[3]*x^3 + coeffs[2]*x^2 + coeffs[1]*x + coeffs[0] = 0.
   * The roots are written to results, which may be the same array as coeffs.
   *
   * @return the number of roots found
   */
  public static int solveCubic(double[] coeffs, double[] results) {
    // Coefficients used for refinement; copied before results overwrites them.
    double[] eqn = coeffs;
    // Number of roots kept after refinement; the branches below lower it when they cannot confirm
    // roots.
    int refinedRoots = 3;
    double a3 = coeffs[3];

    // With a zero leading coefficient the equation is quadratic, and QuadraticSolver fills
    // results.
    if (a3 == 0) return QuadraticSolver.solve(coeffs, results);

    // Dividing by a3 makes the cubic monic; eqn still holds the unscaled coefficients.
    double a2 = coeffs[2] / a3;
    double a1 = coeffs[1] / a3;
    double a0 = coeffs[0] / a3;
    
    int numRoots;

    // Depressed form y^3 + 3*p*y + 2*q = 0 with x = y - a2/3
    double a2Squared = a2 * a2;
    // p = (a1 - a2^2/3)/3 and q = (2*a2^3/27 - a1*a2/3 + a0)/2. For (x-1)(x-2)(x-3), a2=-6, a1=11,
    // a0=-6 give p=-1/3, q=0, sub=-2.
    double p = (-0.3333333333333333 * a2Squared + a1) * 0.3333333333333333;
    double sub = a2 * 0.3333333333333333;
    double q = (0.07407407407407407 * a2 * a2Squared - a1 * sub + a0) * 0.5;
    double cubeP = p * p * p;
    // A negative discriminant means three distinct real roots. It also forces cubeP<0 and p<0, so
    // both square roots below are real.
    double discriminant = q * q + cubeP;

    if (discriminant < 0) {
      // In the example, theta=acos(0)/3=Pi/6 and r=2/sqrt(3), so y=1, 0, -1 and x=3, 2, 1.
      double theta = Math.acos(-q / Math.sqrt(-cubeP)) * 0.3333333333333333;
      double r = Math.sqrt(-p) * 2.0;

      // Copy before the first write into results, because refinement reads eqn.
      if (results == coeffs) eqn = Arrays.copyOf(coeffs, 4);

      // y = r*cos(theta), -r*cos(theta + Pi/3), -r*cos(theta - Pi/3)
      results[0] = Math.cos(theta) * r;
      double negR = -r;
      results[1] = Math.cos(theta + 1.0471975511965976) * negR;
      results[2] = negR * Math.cos(theta - 1.0471975511965976);

      // x = y - a2/3
      for (int i = 0; i < 3; i++) results[i] -= sub;

      numRoots = 3;
    }
    else {
      // For discriminant >= 0 there is one real root u+v, plus possibly a double root.
      double sqrtD = Math.sqrt(discriminant);
      double u = Math.cbrt(sqrtD - q);
      double v = -Math.cbrt(sqrtD + q);

      double uv = u + v;

      // The tolerance scales with the size of the root, so the near tests are relative rather than
      // absolute.
      double tol = Math.ulp(Math.abs(uv) + Math.abs(sub)) * 1.2E09;

      // At a zero discriminant u equals v, and the other two roots meet at -(u+v)/2 - sub.
      if (!isNear(discriminant, 0.0, tol) && !isNear(u, v, tol)) {
        numRoots = 1;
      }
      else {
        // A copy is needed only here, since the single-root case skips refinement.
        if (results == coeffs) eqn = Arrays.copyOf(coeffs, 4);
        results[1] = -(uv / 2.0) - sub;
        numRoots = 2;
      }

      results[0] = uv - sub;
    }

    if (numRoots > 1) {
      /*
       * Find extrema of the cubic as roots of its derivative.
       */
      double[] extrema = new double[] {
       eqn[1],
       eqn[2] * 2.0,
       eqn[3] * 3.0,
      };

      // The derivative's roots are solved in place; only extrema[0..numExtrema) are valid
      // afterwards.
      int numExtrema = QuadraticSolver.solve(extrema, extrema);

      if (numExtrema == 2 && extrema[0] == extrema[1]) numExtrema--;

      /*
       * Ensure extrema are properly sorted.
       */
      if (numExtrema == 2 && extrema[0] > extrema[1]) {
        double temp = extrema[0];
        extrema[0] = extrema[1];
        extrema[1] = temp;
      }

      if (numRoots == 3) {
        /*
         * Bound for the root values.
         */
        double lead = eqn[3];
        double c2 = eqn[2];
        double c1 = eqn[1];
        double c0 = eqn[0];
        // Every root is smaller in magnitude than 1 + max|c_i|/|lead|; for the example the bound
        // is 12.
        double bound = Math.max(Math.max(Math.abs(c2), Math.abs(c1)), Math.abs(c0)) / Math.abs(lead) + 1.0;
        // Widened by 1 plus one ulp so that the interval ends lie strictly outside every root.
        double rmax = bound + (Math.ulp(bound) + 1.0);
        double rmin = -rmax;

        // Sorted roots line up with the intervals split by the sorted extrema.
        Arrays.sort(results, 0, numRoots);

        if (numExtrema == 2) { // one root between each pair of bounds
          results[0] = refineRoot(eqn, rmin, extrema[0], results[0]);
          results[1] = refineRoot(eqn, extrema[0], extrema[1], results[1]);
          results[2] = refineRoot(eqn, extrema[1], rmax, results[2]);
        }
        else {
          // Fewer than two extrema means only one real crossing, so a single root is kept.
          if (numExtrema == 1) {
            double a3v = eqn[3];
            double e0 = extrema[0];
            double e0v = evaluatePolynomial(eqn, 3, e0);

            // The cubic has the sign of -a3 toward minus infinity and of a3 toward plus infinity.
            // The root lies on the side where f(e0) differs; if neither side differs, f(e0) is
            // zero.
            if (hasOppositeSigns(-a3v, e0v)) {
              results[0] = bisect(eqn, rmin, e0, results[0]);
            }
            else if (hasOppositeSigns(e0v, a3v)) {
              results[0] = bisect(eqn, e0, rmax, results[2]);
            }
            else {
              results[0] = e0;
            }
          }
          else if (numExtrema == 0) {
            results[0] = bisect(eqn, rmin, rmax, results[1]);
          }
          refinedRoots = 1;
        }
      }
      else if (numRoots == 2 && numExtrema == 2) {
        double r0 = results[0];
        double r1 = results[1];

        // Take the extremum farther from r0 as the double root candidate.
        double ext = extrema[0];
        double e1 = extrema[1];

        // Ties and NaN distances pick extrema[1].
        if (!(Math.abs(ext - r0) > Math.abs(e1 - r0))) {
          ext = e1;
        }

        double extValue = evaluatePolynomial(eqn, 3, ext);

        // The extremum counts as a double root only if f(ext) is within 1e7 ulps of zero;
        // otherwise only r0 is kept.
        if (isNear(extValue, 0.0, Math.ulp(ext) * 1E07)) {
          // Keep whichever of ext and r1 has the smaller residual.
          results[1] = !(Math.abs(evaluatePolynomial(eqn, 3, r1)) < Math.abs(extValue)) ? ext : r1;
          refinedRoots = 2;
        }
        else {
          refinedRoots = 1;
        }
      }
      else {
        refinedRoots = 1;
      }
      numRoots = refinedRoots;
    }

    /*
     * Condense equal roots.
     */
    if (numRoots > 2 && (results[2] == results[1] || results[2] == results[0])) numRoots--;
    // If the first two roots match, the last root moves into slot 1.
    if (numRoots > 1 && results[1] == results[0]) results[1] = results[--numRoots];

    return numRoots;
  }
  
  /*
   * Refines a root with Newton's method; the result is kept only if it stays
   * within 1000 ulps of the fitted value and inside the bounds.
   */
  public static double refineRoot(double[] coeffs, double bound0, double bound1, double fitted) {
    // A fitted value outside [bound0, bound1] is returned unchanged.
    if (!isInRange(fitted, bound0, bound1)) return fitted;

    // At most three Newton steps are taken.
    int N = 3;
    double[] d = new double[N];

    d[0] = coeffs[1]; // d holds the coefficients of the derivative
    d[1] = coeffs[2] * 2.0;
    d[2] = coeffs[3] * 3.0;

    double x = fitted;

  refine:
    for (int i = 0; i < N; i++) {
      double delta = evaluatePolynomial(d, N - 1, x);
      double y = evaluatePolynomial(coeffs, N, x);

      double xNewton = -(y / delta) + x;

      // Stops before a step from a zero derivative is kept, on an exact root, or when x no longer
      // moves.
      if (delta == 0 || y == 0 || x == xNewton) break refine;

      x = xNewton;
    }

    // Only small moves are accepted; for fitted=1.0 the window is about 2.2e-13.
    double ulps = Math.ulp(fitted) * 1000.0;

    if (isNear(x, fitted, ulps) && isInRange(x, bound0, bound1)) return x;

    return fitted;
  }
  
  /** Finds a root near r by bisection within the bounds a and b. */
  public static double bisect(double[] cs, double a, double b, double r) {
    /*
     * Pick points around the fitted root.
     */
    double ma = Math.min(Math.abs(r - a) / 64.0, 0.0625);
    double mb = Math.min(Math.abs(r - b) / 64.0, 0.0625);

    double xa = r - ma;
    double xb = r + mb;

    double ya = evaluatePolynomial(cs, 3, xa);
    double yb = evaluatePolynomial(cs, 3, xb);

    /* While the points still bracket a root, move them closer and keep the previous pair as bounds. */
    while (hasOppositeSigns(ya, yb)) {
      // The offsets have shrunk until the probes meet, so xa is as close as this can get.
      if (xa >= xb) return xa;

      ma /= 64.0;
      mb /= 64.0;
      double na = r - ma;
      double nb = r + mb;

      ya = evaluatePolynomial(cs, 3, na);
      yb = evaluatePolynomial(cs, 3, nb);

      a = xa;
      xa = na;
      b = xb;
      xb = nb;
    }

    /* If a point hit the root, return it. */
    if (ya == 0) return xa;
    if (yb == 0) return xb;

    // ya0 tracks f at the left end, so each midpoint is tested against it.
    double ya0 = evaluatePolynomial(cs, 3, a);

  scan:
    for(;;) {
      double cn = (b - a) / 2.0 + a;

      // The interval is down to adjacent doubles.
      if (cn == a || cn == b) break scan;

      double yn = evaluatePolynomial(cs, 3, cn);

      if (yn == 0) break scan; // done

      if (hasOppositeSigns(ya0, yn)) { // use S0 = (A,C)
        b = cn;
      }
      else { // use S1 = (C,B)
        a = cn;
        ya0 = yn;
      }
    }

    return (b - a) / 2.0 + a;
  }
  
  /** Evaluates the polynomial of the given degree at x (Horner's scheme). */
  public static double evaluatePolynomial(double[] cs, int degree, double x) {
    // cs needs degree+1 entries, constant term first; degree 0 returns cs[0]. For example,
    // {-6,11,-6,1} at x=2 gives 0.
    double y = cs[degree];
    while (--degree >= 0) {
      y = y * x + cs[degree];
    }
    return y;
  }
  
  public static boolean hasOppositeSigns(final double x, final double y) {
    // Zero or NaN on either side gives false.
    return (x < 0 && y > 0) || (x > 0 && y < 0);
  }

  public static boolean isInRange(final double v, final double min, final double max) {
    return min <= v && v <= max;
  }

  /**
   * Inclusive on both ends, |self - r| <= ntol; NaN gives false.
   */
  public static boolean isNear(final double r, final double self, final double ntol) {
    final double d = self - r;
    return d <= ntol && d >= -ntol;
  }
  
  /**
   * Getters do not read the field of the same number: getCoeff0..getCoeff7 return coeff5, coeff4,
   * coeff3, coeff2, coeff7, coeff6, coeff1, coeff0.
   */
  public static final class Coefficients extends PolynomialSolver {
    public double coeff0, coeff1, coeff2, coeff3, coeff4, coeff5, coeff6, coeff7;

    public Coefficients(double coeff0, double coeff1, double coeff2,
        double coeff3, double coeff4, double coeff5,
        double coeff6, double coeff7) {
      this.coeff0 = coeff0;
      this.coeff1 = coeff1;
      this.coeff2 = coeff2;
      this.coeff3 = coeff3;
      this.coeff4 = coeff4;
      this.coeff5 = coeff5;
      this.coeff6 = coeff6;
      this.coeff7 = coeff7;
    }

    @Override
    public final double getCoeff0() {
      return coeff5;
    }

    @Override
    public final double getCoeff1() {
      return coeff4;
    }

    @Override
    public final double getCoeff2() {
      return coeff3;
    }

    @Override
    public final double getCoeff3() {
      return coeff2;
    }

    @Override
    public final double getCoeff4() {
      return coeff7;
    }

    @Override
    public final double getCoeff5() {
      return coeff6;
    }

    @Override
    public final double getCoeff6() {
      return coeff1;
    }

    @Override
    public final double getCoeff7() {
      return coeff0;
    }

  } // end class Coefficients

}

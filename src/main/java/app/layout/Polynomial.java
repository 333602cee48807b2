/*
 * Finds the real roots of polynomials up to degree four. Coefficients are passed highest power
 * first and stored lowest first. roots drops near-zero leading terms and then solves by degree:
 * directly for linear and quadratic, through the depressed-cubic formulas in cubicRoots for
 * cubics, and through a resolvent cubic for quartics.
 */
package app.layout;

public final class Polynomial
{
	public Polynomial(double coef2, double coef1, double coef0)
	{
		// coefficients[i] multiplies x^i.
		coefficients = new double[] { coef0, coef1, coef2 };
	}

	/**
	 * Monic cubic with the given lower coefficients.
	 */
	public Polynomial(double coef2, double coef1, double coef0, byte flag)
	{
		coefficients = new double[] { coef0, coef1, coef2, 1.0 };
	}

	public Polynomial(double coef4, double coef3, double coef2, double coef1, double coef0)
	{
		coefficients = new double[] { coef0, coef1, coef2, coef3, coef4 };
	}

	public final double[] cubicRoots()
	{
		// Divides by the leading term so the cubic is monic, then shifts x = t - a2/3 to get t³ +
		// q·t + r.
		double b0 = coefficients[3];
		double a2 = coefficients[2] / b0;
		double a1 = coefficients[1] / b0;
		double a0 = coefficients[0] / b0;
		double q = ((a1 * 3.0) - (a2 * a2)) / 3.0;
		double r = ((((2.0 * a2) * a2) * a2) - ((9.0 * a1) * a2) + (27.0 * a0)) / 27.0;
		double thirdA2 = a2 / 3.0;
		double discriminant = (r * r) / 4.0 + (q * q * q) / 27.0;
		double halfR = r / 2.0;
		// Discriminants within 1e-6 count as zero, so near-repeated roots are reported as
		// repeated.
		if (Math.abs(discriminant) <= 1.0E-6f)
			discriminant = 0.0;
		// One real root, found as the sum of two real cube roots, with signs kept for negative
		// arguments.
		if (discriminant > 0.0)
		{
			double sqrtDiscr = Math.sqrt(discriminant);
			double left = -halfR + sqrtDiscr;
			if (left >= 0.0)
				left = Math.pow(left, 0.3333333432674408);
			else
				left = -Math.pow(-left, 0.3333333432674408);

			double right = -halfR - sqrtDiscr;
			if (right >= 0.0)
				right = Math.pow(right, 0.3333333432674408);
			else
				right = -Math.pow(-right, 0.3333333432674408);

			double root = left + right - thirdA2;
			return new double[] { root };
		}
		// Three real roots by the trigonometric form; e.g. x³-6x²+11x-6 gives q=-1, r=0, angle π/6
		// and roots 3, 1, 2.
		if (discriminant < 0.0)
		{
			double sqrtNegQuarterQ = Math.sqrt((-1.0 * q) / 3.0);
			double angle = Math.atan2(Math.sqrt(-discriminant), -halfR) / 3.0;
			double angleCos = Math.cos(angle);
			double angleSin = Math.sin(angle);
			double sqrt3 = Math.sqrt(3.0);
			double root1 = (2.0 * sqrtNegQuarterQ) * angleCos - thirdA2;
			double root2 = (-1.0 * sqrtNegQuarterQ) * (angleCos + sqrt3 * angleSin) - thirdA2;
			double root3 = (-1.0 * sqrtNegQuarterQ) * (angleCos - sqrt3 * angleSin) - thirdA2;
			return new double[] { root1, root2, root3 };
		}
		double left = halfR;
		if (left >= 0.0)
			left = -Math.pow(left, 0.3333333432674408);
		else
			left = Math.pow(-left, 0.3333333432674408);

		// Zero discriminant: a single root and a double root, each listed once; they coincide when
		// r is 0.
		double root1 = 2.0 * left - thirdA2;
		double root2 = -left - thirdA2;
		return new double[] { root1, root2 };
	}

	/**
	 * Real roots; leading coefficients close to zero are cleared and lower the degree.
	 */
	public final double[] roots()
	{
		int degree = coefficients.length - 1;
		// Mutates the array; a term below 1e-6 is set to exactly 0 and no longer counts toward the
		// degree.
		while (degree >= 0 && Math.abs(coefficients[degree]) < 1.0E-6f)
		{
			coefficients[degree] = 0.0;
			degree--;
		}
		if (degree < 0)
			degree = 0;
		switch (degree)
		{
		case 0:
			// Nonzero constants and all-zero polynomials alike give no roots.
			return new double[0];

		case 1:
			return new double[]
			{
				((-1D * coefficients[0]) / coefficients[1])
			};

		case 2:
			double roots[] = new double[0];
			double a = coefficients[2];
			double b = coefficients[1] / a;
			// Uses the monic form x² + b·x + c; e.g. x²-3x+2 gives b=-3, d=1 and roots 2 and 1.
			double d = (b * b) - (coefficients[0] / a) * 4D;
			if (d > 0.0D)
			{
				double q = Math.sqrt(d);
				roots = (new double[]
				{
						0.5D * (-b + q), 0.5D *
						(-b - q)
				});
			} else
			if (d == 0.0D)
				roots = (new double[]
				{
					0.5D *
					(-b)
				});
			return roots;

		case 3:
			return cubicRoots();

		case 4:
			roots = new double[0];
			double r4 = coefficients[4];
			double r3 = coefficients[3] / r4;
			double r2 = coefficients[2] / r4;
			double r1 = coefficients[1] / r4;
			double r0 = coefficients[0] / r4;
			// Resolvent y³ - r2·y² + (r3·r1 - 4r0)·y + (4r2·r0 - r1² - r3²·r0); only its first
			// returned root is used.
			Polynomial resPoly = new Polynomial(r2 * -1D, r3 * r1 - 4D * r0, -1D * r3 * r3 * r0 +
			4D * r2 * r0 - r1 * r1, (byte) 0);
			double z = resPoly.cubicRoots()[0];
			// The square of the term that splits the quartic into two quadratics; below zero, no
			// roots are returned.
			double disc = ((r3 * r3) / 4D - r2) + z;
			if (Math.abs(disc) <= 1.0E-6f)
				disc = 0.0;
			if (disc > 0.0D)
			{
				double s = Math.sqrt(disc);
				double cp = ((3D *
				r3 * r3) / 4D -
				(s * s) - 2D * r2) + (4D * r3 * r2 -
				8D *
				r1 - r3 * (r3 * r3)) / (4D * s);
				double cm = ((3D *
				r3 * r3) / 4D -
				(s * s) - 2D * r2) - (4D * r3 * r2 -
				8D *
				r1 - r3 * (r3 * r3)) / (4D * s);
				if (Math.abs(cp) <= 1.0E-6f)
					cp = 0.0;
				if (Math.abs(cm) <= 1.0E-6f)
					cm = 0.0;
				int count = 0;
				// Each quadratic factor adds two roots only when its discriminant is non-negative,
				// so the result holds 0, 2 or 4 values, with repeats when a discriminant is
				// clamped to 0.
				roots = new double[(cp >= 0.0D ? 2 : 0) + (cm >= 0.0D ? 2 : 0)];
				double sp;
				if (cp >= 0.0D)
				{
					sp = Math.sqrt(cp);
					roots[0] = (-r3) / 4D + (s + sp) / 2D;
					roots[1] = (-r3) / 4D + (s - sp) / 2D;
					count += 2;
				}
				double sm;
				if (cm >= 0.0D)
				{
					sm = Math.sqrt(cm);
					roots[count] = (-r3) / 4D + (-s - sm) / 2D;
					roots[count + 1] = (-r3) / 4D + (sm - s) / 2D;
				}
			} else
			if (disc < 0.0D)
			{
				roots = (new double[0]);
			} else
			{
				roots = new double[0];
				double temp = z;
				double sq = temp * temp - 4D * r0;
				// Values just below zero, within the tolerance, are clamped to 0 so rounding does
				// not drop a real pair.
				if (sq >= -1.0E-6f)
				{
					if (sq < 0.0D)
						sq = 0.0;
					sq = 2D * Math.sqrt(sq);
					double cp = ((3D *
					r3 * r3) / 4D -
					2D *
					r2) + sq;
					double cm = ((3D *
					r3 * r3) / 4D -
					2D *
					r2) - sq;
					roots = new double[(cp >= 1.0E-6f ? 2 : 0) + (cm >= 1.0E-6f ? 2 : 0)];
					int count = 0;
					if (cp >= 1.0E-6f)
					{
						double root = Math.sqrt(cp);
						roots[0] = (-r3) / 4D + root / 2D;
						roots[1] = (-r3) / 4D - root / 2D;
						count += 2;
					}
					if (cm >= 1.0E-6f)
					{
						double root = Math.sqrt(cm);
						roots[count] = (-r3) / 4D + root / 2D;
						roots[count + 1] = (-r3) / 4D - root / 2D;
					}
				}
			}
			return roots;
		}
		// Reached for degrees above four.
		throw new UnsupportedOperationException("Evaluating roots of that degree is not supported");
	}

	public double coefficients[];
}

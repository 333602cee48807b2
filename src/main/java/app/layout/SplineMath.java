/*
 * Turns packed 2D knots into a longer point list laid out as knot, control, control, knot, so k
 * knots give 3k-2 points. interpolate picks the route. With smoothing, solveControls solves a
 * tridiagonal system for the first control after each knot, reflectControls derives the second
 * control, and interleave lays them out. Without smoothing, subdivide places controls from each
 * knot's neighbours, and nextPoint and previousPoint supply the missing neighbour at the ends.
 */
package app.layout;

import app.core.PointPacker;
import java.util.Objects;

public final class SplineMath {
	// Points are packed into a long: x as float bits in the low 32 bits, y read through PointPacker.unpackY.
	public static long[] solveControls(long[] knots) {
		int n = knots.length - 1;
		long[] out = new long[n];
		// With two knots, the single control sits a third of the way along; for example, x 0 and 3
		// give 1, and reflectControls then gives 2.
		if (n == 1) {
			out[0] = PointPacker.packFloats((Float.intBitsToFloat((int) knots[0]) * 2.0f + Float.intBitsToFloat((int) knots[1])) / 3.0f,
					(PointPacker.unpackY(knots[0]) * 2.0f + PointPacker.unpackY(knots[1])) / 3.0f);
			return out;
		}

		// Right-hand side of the control point system
		long[] rhs = new long[n];
		// Interior rows weight the knot by 4 and the next knot by 2. The first and last rows are
		// set after the loop with their own weights, which also covers n == 2, where the loop does
		// not run.
		for (int i = 1, last = n - 1; i < last; i++) {
			rhs[i] = PointPacker.packFloats(4.0f * Float.intBitsToFloat((int) knots[i]) + 2.0f * Float.intBitsToFloat((int) knots[i + 1]),
					4.0f * PointPacker.unpackY(knots[i]) + 2.0f * PointPacker.unpackY(knots[i + 1]));
		}

		rhs[0] = PointPacker.packFloats(Float.intBitsToFloat((int) knots[0]) + 2.0f * Float.intBitsToFloat((int) knots[1]),
				PointPacker.unpackY(knots[0]) + 2.0f * PointPacker.unpackY(knots[1]));
		rhs[n - 1] = PointPacker.packFloats((8.0f * Float.intBitsToFloat((int) knots[n - 1]) + Float.intBitsToFloat((int) knots[n])) / 2.0f,
				(8.0f * PointPacker.unpackY(knots[n - 1]) + PointPacker.unpackY(knots[n])) / 2.0f);

		float[] xs = new float[n];
		float[] ys = new float[n];
		for (int i = 0; i < n; i++) {
			xs[i] = Float.intBitsToFloat((int) rhs[i]);
			ys[i] = PointPacker.unpackY(rhs[i]);
		}

		float[] solvedX = solveTridiagonal(xs);
		float[] solvedY = solveTridiagonal(ys);
		for (int i = 0; i < n; i++) {
			out[i] = PointPacker.packFloats(solvedX[i], solvedY[i]);
		}

		return out;
	}

	public static long[] subdivide(long[] knots) {
		// Scales how far each control sits from its knot along the direction from the previous
		// neighbour to the next one.
		double smooth = 0.35;
		long[] result = new long[(knots.length * 3) - 2];
		for (int i = 0; i < knots.length; i++) {
			long prev = previousPoint(knots, i);
			long cur = knots[i];
			long next = nextPoint(knots, i);

			double d1 = Math.sqrt(Math.pow(Float.intBitsToFloat((int) cur) - Float.intBitsToFloat((int) prev), 2.0) + Math.pow(PointPacker.unpackY(cur) - PointPacker.unpackY(prev), 2.0));
			double d2 = Math.sqrt(Math.pow(Float.intBitsToFloat((int) next) - Float.intBitsToFloat((int) cur), 2.0) + Math.pow(PointPacker.unpackY(next) - PointPacker.unpackY(cur), 2.0));
			// Splits the factor by the distances to the neighbours. For example, knots at x 0, 1
			// and 3 give, at the middle knot, d1 1 and d2 2, so s1 is about 0.117, s2 about 0.233,
			// and the controls fall at 0.65 and 1.7.
			double s1 = smooth * d1 / (d1 + d2);
			double s2 = smooth * d2 / (d1 + d2);

			long points[] = {
					PointPacker.packFloats((float) (Float.intBitsToFloat((int) cur) - s1 * (Float.intBitsToFloat((int) next) - Float.intBitsToFloat((int) prev))),
							(float) (PointPacker.unpackY(cur) - s1 * (PointPacker.unpackY(next) - PointPacker.unpackY(prev)))),
					PointPacker.packFloats((float) (Float.intBitsToFloat((int) cur) + s2 * (Float.intBitsToFloat((int) next) - Float.intBitsToFloat((int) prev))),
							(float) (PointPacker.unpackY(cur) + s2 * (PointPacker.unpackY(next) - PointPacker.unpackY(prev)))),
			};

			// Knot i lands at 3i, with its incoming control at 3i-1 and its outgoing control at
			// 3i+1; the first knot has no incoming slot and the last has no outgoing slot.
			if (i == 0) {
				result[i] = cur;
				result[i + 1] = points[1];
			} else if (i == knots.length - 1) {
				result[(i * 3) - 1] = points[0];
				result[i * 3] = cur;
			} else {
				result[(i * 3) - 1] = points[0];
				result[i * 3] = cur;
				result[(i * 3) + 1] = points[1];
			}
		}

		return result;
	}

	/**
	 * Solves by forward elimination and back substitution a system with 1 on both off-diagonals
	 * and a diagonal of 2 in the first row, 4 in the middle rows and 3.5 in the last row. coeff
	 * keeps each row's multiplier for the back pass; for example, two values give divisors 2 and
	 * 3.
	 */
	public static float[] solveTridiagonal(float[] values) {
		int n = values.length;
		float[] solution = new float[n];
		float[] coeff = new float[n];
		float b = 2.0f;
		solution[0] = values[0] / b;
		// Forward elimination
		for (int i = 1; i < n; i++) {
			coeff[i] = 1.0f / b;
			b = (i < n - 1 ? 4.0f : 3.5f) - coeff[i];
			solution[i] = (values[i] - solution[i - 1]) / b;
		}

		// Back substitution
		for (int i = 1; i < n; i++) {
			solution[n - i - 1] -= coeff[n - i] * solution[n - i];
		}

		return solution;
	}

	/**
	 * Past the last knot, this uses PointFactory.interpolateColor at x one last-step spacing
	 * further on. With a single knot, nextPoint and previousPoint call each other without end.
	 */
	public static long nextPoint(long[] knots, int index) {
		if (index < 0 || index >= knots.length) {
			throw new IllegalArgumentException("Index is out of rage.\r\nParameter name: index");
		} else if (index < knots.length - 1) {
			return knots[index + 1];
		} else {
			long current = knots[index];
			long previous = previousPoint(knots, index);
			float dx = Float.intBitsToFloat((int) current) - Float.intBitsToFloat((int) previous);
			return PointFactory.interpolateColor(previous, current, Float.intBitsToFloat((int) current) + dx);
		}
	}

	/**
	 * Mirrors nextPoint: before the first knot it uses interpolateColor at x one first-step
	 * spacing earlier. With two or more knots, index 0 reads knots[1] directly, so there is no
	 * recursion.
	 */
	public static long previousPoint(long[] knots, int index) {
		if (index < 0 || index >= knots.length) {
			throw new IllegalArgumentException("Parameter name: index");
		} else if (index > 0) {
			return knots[index - 1];
		} else {
			long current = knots[index];
			long next = nextPoint(knots, index);
			float dx = Float.intBitsToFloat((int) next) - Float.intBitsToFloat((int) current);
			return PointFactory.interpolateColor(current, next, Float.intBitsToFloat((int) current) - dx);
		}
	}

	public static long[] interpolate(long[] knots, boolean smooth) {
		Objects.requireNonNull(knots, "knots");
		// Fewer than two knots are returned as the same array, not a copy.
		if (knots.length < 2) {
			return knots;
		} else if (smooth) {
			long[] controls = solveControls(knots);
			return interleave(knots, controls, reflectControls(knots, controls));
		} else {
			return subdivide(knots);
		}
	}

	/**
	 * Each second control mirrors the next segment's first control about their shared knot, as
	 * 2*knot - control. The last segment has no next segment, so it takes the midpoint of the
	 * final knot and its own first control.
	 */
	public static long[] reflectControls(long[] knots, long[] controls) {
		long[] mirrored = new long[controls.length];
		if (mirrored.length == 1) {
			mirrored[0] = PointPacker.packFloats(2.0f * Float.intBitsToFloat((int) controls[0]) - Float.intBitsToFloat((int) knots[0]),
					2.0f * PointPacker.unpackY(controls[0]) - PointPacker.unpackY(knots[0]));
			return mirrored;
		}

		for (int i = 0; i < controls.length; i++) {
			mirrored[i] = i < controls.length - 1 ? PointPacker.packFloats(2.0f * Float.intBitsToFloat((int) knots[i + 1]) - Float.intBitsToFloat((int) controls[i + 1]), 2.0f * PointPacker.unpackY(knots[i + 1]) - PointPacker.unpackY(controls[i + 1]))
					: PointPacker.packFloats((Float.intBitsToFloat((int) knots[controls.length]) + Float.intBitsToFloat((int) controls[controls.length - 1])) / 2.0f,
					(PointPacker.unpackY(knots[controls.length]) + PointPacker.unpackY(controls[controls.length - 1])) / 2.0f);
		}

		return mirrored;
	}

	public static long[] interleave(long[] knots, long[] controls, long[] mirrored) {
		long[] output = new long[knots.length * 3 - 2];
		for (int i = 0, index = 0; i < knots.length; i++, index += 3) {
			output[index] = knots[i];
			// No controls follow the last knot, and this guard stops the writes there.
			if (index + 1 < output.length) {
				output[index + 1] = controls[i];
				output[index + 2] = mirrored[i];
			}
		}

		return output;
	}
}

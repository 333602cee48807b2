/*
 * Averages two packed points, each holding x as float bits in its low 32 bits; e.g. (0,0) and
 * (4,2) give (2,1).
 */
package app.core;

public final class PointMath {
	public static long midpoint(long a, long b) {
		float ax = Float.intBitsToFloat((int) a);
		float ay = PointPacker.unpackY(a);
		float bx = Float.intBitsToFloat((int) b);
		float by = PointPacker.unpackY(b);
		float mx = (ax + bx) / 2.0f;
		float my = (ay + by) / 2.0f;
		return PointPacker.packFloats(mx, my);
	}
}

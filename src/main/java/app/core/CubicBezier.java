/*
 * Holds a cubic Bézier curve as four packed points in longs: the low 32 bits carry the x float's
 * bits (read with Float.intBitsToFloat) and PointPacker.unpackY reads y. The curve can be built
 * from four points, from a table row, or from a quadratic triple by degree elevation. It supports
 * affine transform, reversal, subdivision into quarters, evaluation and curvature. Visitors reach
 * it through accept, and copies go through the copy constructor.
 */
package app.core;

public class CubicBezier extends AbstractPreparedPaint implements Transformable, ContentProvider {

	/**
	 * Returns (base + 2 * weighted) / 3, e.g. base 0 and weighted 3 give 2. This is the
	 * degree-elevation rule for a quadratic control point.
	 */
	public static float weightedThird(float baseValue, float weightedValue) {
		return (baseValue + weightedValue * 2.0F) / 3.0F;
	}

	/**
	 * Each field packs one control point: 0 and 3 are the endpoints, 1 and 2 the inner control
	 * points.
	 */
	public long m_controlX0 = 0L;
	public long m_controlX1 = 0L;
	public long m_controlX2 = 0L;
	public long m_controlX3 = 0L;

	public CubicBezier(CubicBezier cubic) {
		this(cubic.m_controlX0, cubic.m_controlX1, cubic.m_controlX2, cubic.m_controlX3);
	}

	public final long getControl0() {
		return m_controlX0;
	}

	@Override
	public final void transform(AffineTransform transform) {
		// Transforming only the control points is enough because a Bézier curve follows its
		// control points under affine maps.
		m_controlX0 = transform.transformPoint(m_controlX0);
		m_controlX1 = transform.transformPoint(m_controlX1);
		m_controlX2 = transform.transformPoint(m_controlX2);
		m_controlX3 = transform.transformPoint(m_controlX3);
	}

	@Override
	public final CloneableContent getContent() {
		// Returns a new curve with the same four points, so later changes to either curve do not
		// affect the other.
		return new CubicBezier(this);
	}

	@Override
	public final void accept(DocumentVisitor2 v) throws Exception {
		v.visitCubicBezier(this);
	}

	@Override
	public final CloneableContent copy() {
		return this.getContent();
	}

	// Reverses the direction of the curve.
	@Override
	public final void prepare() {
		// tmp = X0
		long tmp = m_controlX0;
		//  X0 = X3
		m_controlX0 = m_controlX3;
		//  X3 = tmp
		m_controlX3 = tmp;
		// swap the inner control points
		tmp = m_controlX1;
		m_controlX1 = m_controlX2;
		m_controlX2 = tmp;
	}

	/**
	 * Splits the curve at t = 0.5 twice by de Casteljau midpoints, giving four sub-curves in order
	 * from start to end. The first pass (size 2) splits row 0 into rows 0 and 2. The second pass
	 * (size 1, step 2) splits row 0 into rows 0 and 1 and row 2 into rows 2 and 3.
	 */
	public final Vertex3Buffer butterflyTransform() {
		long c0 = m_controlX0;
		long c1 = m_controlX1;
		long c2 = m_controlX2;
		long c3 = m_controlX3;
		LongTable2 outputTable = new LongTable2(4);
		outputTable.appendAll(c0, c1, c2, c3);
		int numTables = 4;
		// Appends three zero rows so that rows 1 to 3 exist before the split writes into them.
		for (int i = 1; i < numTables; i++) {
			outputTable.appendAll(0L, 0L, 0L, 0L);
		}
		numTables = 4;
		for (int size = 2; size > 0; size /= 2) {
			for (int i = 0; i < 4; i += numTables) {
				long x0 = outputTable.getLeft(i);
				long x1 = outputTable.getTop(i);
				long x2 = outputTable.getRight(i);
				long x3 = outputTable.getBottom(i);
				long avg01 = PointMath.midpoint(x0, x1);
				long avg12 = PointMath.midpoint(x1, x2);
				long avg23 = PointMath.midpoint(x2, x3);
				long avgAvg01_12 = PointMath.midpoint(avg01, avg12);
				long avgAvg12_23 = PointMath.midpoint(avg12, avg23);
				long avgAvgAvg = PointMath.midpoint(avgAvg01_12, avgAvg12_23);

				// The first half keeps x0 and ends at the curve midpoint; the second half starts
				// there and keeps x3.
				outputTable.setTop(i, avg01);
				outputTable.setRight(i, avgAvg01_12);
				outputTable.setBottom(i, avgAvgAvg);
				outputTable.setLeft(i + size, avgAvgAvg);
				outputTable.setTop(i + size, avgAvg12_23);
				outputTable.setRight(i + size, avg23);
				outputTable.setBottom(i + size, x3);
			}

			numTables = size;
		}

		return outputTable.copyToTable();
	}

	public final double computeValue() {
		long c0 = m_controlX0;
		long c1 = m_controlX1;
		long c2 = m_controlX2;
		long c3 = m_controlX3;
		return BoundsEncoder.evaluate(c0, c1, c2, c3);
	}

	public final void setControl3(long control3) {
		m_controlX3 = control3;
	}

	public final void setControl2(long control2) {
		m_controlX2 = control2;
	}

	public final void setControl1(long control1) {
		m_controlX1 = control1;
	}

	public final void setControl0(long control0) {
		m_controlX0 = control0;
	}

	public final void setAll(long c0, long c1, long c2, long c3) {
		m_controlX0 = c0;
		m_controlX1 = c1;
		m_controlX2 = c2;
		m_controlX3 = c3;
	}

	public final double curvatureAt(float t) {
		// curvature at t: |x'y'' - y'x''| / (x'^2 + y'^2)^1.5
		long c0 = m_controlX0;
		long c1 = m_controlX1;
		long c2 = m_controlX2;
		long c3 = m_controlX3;
		// num and denom are the x and y first derivatives; num2 and denom2 are the second
		// derivatives, using s = 1 - t.
		double s = 1.0F - t;
		double s2 = Math.pow(s, 2.0F);
		double t2 = Math.pow(t, 2.0F);
		double num = (double) (Float.intBitsToFloat((int) c0) * -3.0F) * s2
				+ (double) (Float.intBitsToFloat((int) c1) * 3.0F) * s * (1.0F - t * 3.0F)
				+ (double) (Float.intBitsToFloat((int) c2) * 3.0F * t * (2.0F - t * 3.0F))
				+ (double) (Float.intBitsToFloat((int) c3) * 3.0F) * t2;
		double denom = (double) (PointPacker.unpackY(c0) * -3.0F) * s2
				+ (double) (PointPacker.unpackY(c1) * 3.0F) * s * (1.0F - t * 3.0F)
				+ (double) (PointPacker.unpackY(c2) * 3.0F * t * (2.0F - t * 3.0F))
				+ (double) (PointPacker.unpackY(c3) * 3.0F) * t2;
		double num2 = (double) (Float.intBitsToFloat((int) c0) * 6.0F) * s
				- (double) (Float.intBitsToFloat((int) c1) * 6.0F * (2.0F - t * 3.0F))
				+ (double) (Float.intBitsToFloat((int) c2) * 6.0F * (1.0F - t * 3.0F))
				+ (double) (Float.intBitsToFloat((int) c3) * 6.0F * t);
		double denom2 = (double) (PointPacker.unpackY(c0) * 6.0F) * s
				- (double) (PointPacker.unpackY(c1) * 6.0F * (2.0F - t * 3.0F))
				+ (double) (PointPacker.unpackY(c2) * 6.0F * (1.0F - t * 3.0F))
				+ (double) (PointPacker.unpackY(c3) * 6.0F * t);
		// When both first derivatives are zero, the denominator is 0 and double division gives NaN
		// or infinity.
		double curvature = (denom * num2 - num * denom2)
				/ Math.pow(Math.pow(num, 2.0F) + Math.pow(denom, 2.0F), 1.5F);
		return Math.abs(curvature);
	}

	public final long interpolateAt(float t) {
		return BoundsEncoder.evaluateAt(m_controlX0, m_controlX1, m_controlX2, m_controlX3, t);
	}

	/**
	 * Elevates a quadratic (c0, c1, c2) to a cubic: the endpoints are kept, and each inner point
	 * lies two thirds of the way toward c1. For example, (0,0), (3,3), (6,0) gives (2,2) and
	 * (4,2).
	 */
	public final void setFromTriple(long c0, long c1, long c2) {
		m_controlX0 = c0;
		float avgX = weightedThird(Float.intBitsToFloat((int) c0), Float.intBitsToFloat((int) c1));
		float avgY = weightedThird(PointPacker.unpackY(c0), PointPacker.unpackY(c1));
		m_controlX1 = PointPacker.packFloats(avgX, avgY);
		avgX = weightedThird(Float.intBitsToFloat((int) c2), Float.intBitsToFloat((int) c1));
		avgY = weightedThird(PointPacker.unpackY(c2), PointPacker.unpackY(c1));
		m_controlX2 = PointPacker.packFloats(avgX, avgY);
		m_controlX3 = c2;
	}

	public final void setFromTable(Vertex3Buffer table, int index) {
		// Reads the three quadratic points of row index, which are then elevated to a cubic.
		long c0 = table.getComponent0(index);
		long c1 = table.getComponent1(index);
		long c2 = table.getComponent2(index);
		this.setFromTriple(c0, c1, c2);
	}

	public final long getControl2() {
		return m_controlX2;
	}

	public final long getControl1() {
		return m_controlX1;
	}

	public final long getControl3() {
		return m_controlX3;
	}

	public CubicBezier(LongTable2 table, int index) {
		// Columns map left, top, right, bottom to points 0 to 3, the same layout that
		// butterflyTransform writes.
		this.setAll(table.getLeft(index), table.getTop(index), table.getRight(index), table.getBottom(index));
	}

	public CubicBezier(Vertex3Buffer table, int index) {
		this.setFromTable(table, index);
	}

	public CubicBezier(final long p0, final long p1, final long p2, final long p3) {
		this.setAll(p0, p1, p2, p3);
	}

	/**
	 * pts must hold at least four points; only the first four are used.
	 */
	public CubicBezier(long[] pts) {
		this(pts[0], pts[1], pts[2], pts[3]);
	}

	public CubicBezier(long c0, long c1, long c2) {
		setFromTriple(c0, c1, c2);
	}

}

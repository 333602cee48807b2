/*
 * Turns a path tree into text in the SVG path-data command syntax. render clears the output and
 * visits the children. enterPath2 marks the next point as a path's first, so it is written with M;
 * later points use L, cubic control points use C, and exitPath2 adds Z for closed paths.
 * Coordinates are converted with UnitConverter2.pointsToPixels when fixedPoint is set.
 */
package app.core;

public final class PathDataWriter extends DocumentVisitor2 {

	/**
	 * True from enterPath2 until the first point of the path is written.
	 */
	public boolean isFirstLine;
	/**
	 * Set only by the byte constructor.
	 */
	public boolean fixedPoint = false;
	public StringBuilder output;

	public PathDataWriter() {
		this.fixedPoint = false;
	}

	public final void writeMoveTo(long point) {
		Formatter.appendNonNull(this.output, "M");
		this.writePoint(point);
	}

	public final String render(PathNode context) throws Exception {
		this.output = new StringBuilder();
		context.visitChildren(this);
		return this.output.toString();
	}

	public final void writePoint(long point) {
		// The low 32 bits hold x as float bits; y comes from PointPacker.
		float x = Float.intBitsToFloat((int) point);
		float y = PointPacker.unpackY(point);
		Formatter.appendNonNull(this.output, CharUtil.formatNumber(this.quantize(x)));
		Formatter.appendNonNull(this.output, ",");
		Formatter.appendNonNull(this.output, CharUtil.formatNumber(this.quantize(y)));
		// The trailing space separates this point from the next command or point.
		Formatter.appendNonNull(this.output, " ");
	}

	public final void writeLineTo(long point) {
		Formatter.appendNonNull(this.output, "L");
		this.writePoint(point);
	}

	@Override
	public final void visitCubicBezier(CubicBezier cubic) {
		// The curve starts with M at its first point if nothing has been written yet; otherwise a
		// line is drawn to its start before the C command.
		if (this.isFirstLine) {
			long terminal = cubic.getControl0();
			this.writeMoveTo(terminal);
			this.isFirstLine = false;
		} else {
			long terminal = cubic.getControl0();
			this.writeLineTo(terminal);
		}

		long c1 = cubic.getControl1();
		long c2 = cubic.getControl2();
		long c3 = cubic.getControl3();
		long[] ctrlPoints = new long[]{c1, c2, c3};
		Formatter.appendNonNull(this.output, "C");

		// Writes the two inner control points and then the end point, as C expects.
		for (int i = 0; i < 3; ++i) {
			long pt = ctrlPoints[i];
			this.writePoint(pt);
		}

	}

	public final float quantize(float value) {
		return (float) (this.fixedPoint ? UnitConverter2.pointsToPixels((double) value)
				: (double) value);
	}

	@Override
	public final void exitPath2(Path2 element) {
		if (element.isClosed()) {
			Formatter.appendNonNull(this.output, "Z");
		}

	}

	@Override
	public final void visitSubpath(Subpath subpath) {
		if (subpath.getPoints().getSize() <= 0) {
			return;
		}

		// For a new path with points p0, p1, p2 this writes "M p0 L p1 L p2". If the path has
		// already started, p0 is also written with L.
		for (int i = 0; i < subpath.getPoints().getSize(); ++i) {
			if (this.isFirstLine) {
				long firstTerminal = subpath.getPoints().get(0);
				this.writeMoveTo(firstTerminal);
				this.isFirstLine = false;
			} else {
				long terminal = subpath.getPoints().get(i);
				this.writeLineTo(terminal);
			}
		}
	}

	@Override
	public final void enterPath2(Path2 element) {
		this.isFirstLine = true;
	}

	/**
	 * The argument only selects this constructor, which turns on coordinate conversion.
	 */
	public PathDataWriter(byte unused) {
		this.fixedPoint = true;
	}
}

/*
 * Holds one run of packed points for a Path2 and edits them in place. transform maps each point,
 * prepare and normalize may reverse the order, and simplify drops close neighbours. getContent and
 * copy return a new Subpath with the points re-packed.
 */
package app.core;

public class Subpath extends AbstractPreparedPaint implements Transformable, ContentProvider {

	public LongList3 points;

	@Override
	public final void transform(AffineTransform matrix) {
		LongList3 points = this.points;
		for (int i = 0; i < points.getSize(); i++)
			points.set(i, matrix.transformPoint(points.get(i)));
	}

	@Override
	public final CloneableContent getContent() {
		// Re-packs x from the low 32 bits and y through unpackY, so the copy has its own separate
		// list.
		Subpath copy = new Subpath(this.points.getSize());
		for (int i = 0; i < this.points.getSize(); i++) {
			long point = this.points.get(i);
			copy.points.add(PointPacker.packFloats(Float.intBitsToFloat((int) point), PointPacker.unpackY(point)));
		}
		return copy;
	}

	@Override
	public final void accept(DocumentVisitor2 visitor) throws Exception { visitor.visitSubpath(this); }

	@Override
	public final CloneableContent copy() { return getContent(); }

	@Override
	public final void prepare() { points.reverse(); }

	public final boolean contains(long point) { return BoundsEncoder.containsPoint(point, null, this.points.toArray()); }

	public final void simplify() {
		// A point close to its successor is removed, and the same index is checked again. The loop
		// stops once two points remain; for example, A, A', B with A near A' leaves A', B.
		for (int i = 0; i < this.points.getSize() - 1 && this.points.getSize() > 2; )
			if (i < this.points.getSize() - 1 ? BoundsEncoder.areClose(this.points.get(i), this.points.get(i + 1))
					: BoundsEncoder.areClose(this.points.get(i), this.points.get(0)))
				this.points.removeAt(i);
			else
				i++;
	}

	public final void normalize() { if (true != BoundsEncoder.isOrdered(points.toArray())) points.reverse(); }

	public final LongList3 getPoints() { return points; }

	public Subpath(long startPoint, long endPoint) {
		this.points = new LongList3(2);
		this.points.add(startPoint);
		this.points.add(endPoint);
	}

	public Subpath(float[] flatPoints) {
		// An odd trailing value is ignored, so five floats give two points.
		int pointCount = flatPoints.length / 2;
		this.points = new LongList3(pointCount);
		for (int i = 0; i < pointCount; i++)
			this.points.add(PointPacker.packFloats(flatPoints[i * 2], flatPoints[i * 2 + 1]));
	}

	public Subpath(long[] startArray, boolean closed) { this.points = new LongList3(startArray, closed); }

	public Subpath(LongList3 start, boolean closed) { this.points = closed ? new LongList3(start) : start; }

	public Subpath(int size) { super(); this.points = new LongList3(size); }

	public Subpath() { super(); this.points = new LongList3(); }
}

/*
 * A path built from child segments: Subpath point lists and CubicBezier curves, with each point
 * packed into a long. Static factories and add methods append children. getStartPoint and
 * getEndPoint read the first or last child, and deepCopy and transform work through each child's
 * interfaces. closed is a flag carried alongside the children.
 */
package app.core;

public class Path2 extends CompositeNode2 {

	public boolean closed;

	public final boolean isClosed() { return closed; }

	public final long getEndpoint(boolean start) {
		// An empty path, an empty subpath, and a child of neither kind all give 0.
		if (childCount() == 0) return 0;

		CloneableContent element = getChild(start ? 0 : childCount() - 1);
		Subpath subpath = ComponentLocator.find(element, Subpath.class);
		if (subpath != null) {
			if (subpath.getPoints().getSize() == 0) return 0;
			return subpath.getPoints().get(start ? 0 : subpath.getPoints().getSize() - 1);
		}

		CubicBezier curve = ComponentLocator.find(element, CubicBezier.class);
		// For a curve, the endpoints are its first and last control points.
		if (curve != null) return start ? curve.getControl0() : curve.getControl3();

		return 0;
	}

	public final long getEndPoint() { return getEndpoint(false); }

	public final long getStartPoint() { return getEndpoint(true); }

	public final void setClosed(boolean value) { closed = value; }

	public final Path2 deepCopy() {
		Path2 copy = new Path2();
		copy.closed = this.closed;
		for (int i = 0; i < this.childCount(); i++)
			copy.addChild(((ContentProvider) getChild(i)).getContent());
		return copy;
	}

	public final void transform(AffineTransform transform) {
		for (int i = 0; i < childCount(); i++)
			((Transformable) getChild(i)).transform(transform);
	}

	@Override
	public final void visitChildren(DocumentVisitor2 visitor) throws Exception {
		// enterPath2 runs before the children and exitPath2 after them, so the visitor sees the
		// nesting.
		visitor.enterPath2(this);
		super.visitChildren(visitor);
		visitor.exitPath2(this);
	}

	public static Path2 fromLine(long start, long end) {
		Path2 path = new Path2();
		path.addLine(start, end);
		return path;
	}

	public static Path2 fromPath(LongList3 start, boolean reversed, boolean closed) {
		Path2 path = new Path2();
		path.closed = closed;
		// The flag is passed to the Subpath constructor unchanged.
		path.addChild(new Subpath(start, reversed));
		return path;
	}

	public static Path2 fromPacked(long[] start, boolean reversed, boolean closed) {
		Path2 path = new Path2();
		path.closed = closed;
		path.addPath(start, reversed);
		return path;
	}

	public static Path2 fromArray(long[] start) {
		Path2 path = new Path2();
		path.closed = false;
		path.addCurves(start);
		return path;
	}

	public static Path2 fromRect(Rect2 start) {
		Path2 path = new Path2();
		// Rectangles are always closed, unlike paths from fromArray or fromLine, which are open.
		path.closed = true;
		path.addRect(start);
		return path;
	}

	public final void addRect(Rect2 start) {
		Subpath subpath = new Subpath();
		// The corners go left-top, right-top, right-bottom, left-bottom.
		subpath.getPoints().add(PointPacker.packFloats(start.getLeft(), start.getTop()));
		subpath.getPoints().add(PointPacker.packFloats(start.getRight(), start.getTop()));
		subpath.getPoints().add(PointPacker.packFloats(start.getRight(), start.getBottom()));
		subpath.getPoints().add(PointPacker.packFloats(start.getLeft(), start.getBottom()));
		addChild(subpath);
	}

	public final void addLine(long start, long end) {
		Subpath subpath = new Subpath();
		subpath.getPoints().add(start);
		subpath.getPoints().add(end);
		addChild(subpath);
	}

	public final void addCurves(long[] start) {
		int length = start.length;
		int index = 0;
		// Consecutive curves share an endpoint: curve k uses start[3k..3k+3]. For example, length
		// 7 gives two curves, while an eighth value, or any array shorter than 4, adds nothing.
		while (index < length - 3) {
			addChild(new CubicBezier(start[index], start[index + 1], start[index + 2], start[index + 3]));
			index += 3;
		}
	}

	public final void addShape(PropertyStore start) {
		LongTable2 table = start.toPath();
		// Adds one CubicBezier per row of the table built from the property store.
		for (int i = 0; i < table.rows(); i++) {
			addChild(new CubicBezier(table, i));
		}
	}

	public final void addPath(long[] start, boolean reversed) { addChild(new Subpath(start, reversed)); }

	/**
	 * Adds the box from the origin to the packed point (x in the low, y in the high 32 bits) as
	 * one subpath, corners in clockwise order or, reversed, the other way round.
	 */
	public final void addPacked(long corner, boolean reversed) {
		float x = PointPacker.unpackLowFloat(corner);
		float y = PointPacker.unpackY(corner);
		// For example, corner (4, 2) gives the points (0,0), (4,0), (4,2), (0,2).
		addPath(new long[] { PointPacker.packFloats(0, 0), PointPacker.packFloats(x, 0),
				PointPacker.packFloats(x, y), PointPacker.packFloats(0, y) }, reversed);
	}

	/** Adds the curves in order, one child each. */
	public final void append(CubicBezier[] curves) {
		for (CubicBezier curve : curves) {
			addChild(curve);
		}
	}

	/** Removes the last child (segment or subpath); an empty path stays as it is. */
	public final void removeLast() {
		if (childCount() > 0) {
			removeAt(childCount() - 1);
		}
	}
}

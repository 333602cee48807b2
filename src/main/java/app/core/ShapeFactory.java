/*
 * Builds PathNode trees for drawing: each method creates a PathNode, adds one or more Path2
 * children, and fills them with subpaths or cubic curves. Curved outlines come from PathFactory
 * property stores, which addShape turns into curves. Packed point arrays go through the Path2
 * factories. ofRoundedRect stitches straight edges and four corner shapes into one path.
 */
package app.core;

public final class ShapeFactory {

	public static PathNode ofCurvedPath(Rect2 rect, long points, long controlPoints, int kind) {
		// The path is added to the node before it is filled, so the node holds the same object
		// that addShape later extends.
		PathNode context = new PathNode();
		Path2 path = new Path2();
		context.addChild(path);
		PropertyStore shape = PathFactory.create(rect, points, controlPoints, kind);
		path.addShape(shape);
		return context;
	}

	public static PathNode ofPackedPath(long[] points) {
		PathNode context = new PathNode();
		context.addChild(Path2.fromArray(points));
		return context;
	}

	public static PathNode ofStrokeLine(Rect2 rect, long points, long controlPoints) {
		PathNode context = new PathNode();
		Path2 path = new Path2();
		context.addChild(path);
		PropertyStore shape = PathFactory.create(rect, points, controlPoints, 1);
		path.addShape(shape);
		// After the curves, a subpath holding only the shape's start point is appended.
		Subpath subpath = new Subpath();
		subpath.getPoints().add(shape.getStartPoint());
		path.addChild(subpath);
		return context;
	}

	public static PathNode ofDoubleLine(Rect2 rect, long points, long controlPoints) {
		PathNode context = new PathNode();
		Path2 path = new Path2();
		context.addChild(path);
		PropertyStore shape = PathFactory.create(rect, points, controlPoints, 1);
		path.addShape(shape);
		// Appends a two-point subpath from the shape's center to its start point.
		Subpath subpath = new Subpath();
		subpath.getPoints().add(shape.getCenter());
		subpath.getPoints().add(shape.getStartPoint());
		path.addChild(subpath);
		return context;
	}

	public static PathNode ofPath(long[] flatPoints, boolean closed) {
		PathNode context = new PathNode();
		// The reversal flag is always false here.
		context.addChild(Path2.fromPacked(flatPoints, false, closed));
		return context;
	}

	/**
	 * Builds segmentCount cubic segments through sourcePoints[index..index+segmentCount]. sourcePoints[index+segmentCount] must exist. The
	 * tangent at each point is tension times (next minus previous), and the controls are P[i] +
	 * T0/3 and P[i+1] - T1/3. For example, with tension 0.5 and points x = 0, 3, 6, the first
	 * segment's controls have x = 0.5 and 2.5. With tension 0 the controls equal the endpoints.
	 */
	public static PathNode ofSmoothCurve(long[] sourcePoints, int index, int segmentCount, float tension) {
		// Each segment adds 3 slots and the final endpoint adds 1. For example, segmentCount 2 gives 7: P0
		// c c P1 c c P2.
		long[] points = new long[3 * segmentCount + 1];
		// cursor moves by 3 per segment and ends each pass on the shared endpoint slot.
		int cursor = 0;

		for (int i = index; i < index + segmentCount; i++) {
			long[] segment = new long[4];
			int prev = i - 1;
			// The first source point has no predecessor, so prev is clamped to 0 and tangent0
			// becomes tension times (next minus current).
			if (prev < 0) prev = 0;
			int next = i + 1;
			int afterNext = i + 2;
			// At the end of the array, afterNext falls back to next, so tangent1 becomes tension
			// times (next minus current).
			if (afterNext > sourcePoints.length - 1) afterNext = next;

			long currentPoint = sourcePoints[i];
			long nextPoint = sourcePoints[next];
			// The low 32 bits give x and PointPacker.unpackY gives y, and each coordinate is
			// scaled separately.
			long tangent0 = PointPacker.packFloats(tension * (Float.intBitsToFloat((int) sourcePoints[next]) - Float.intBitsToFloat((int) sourcePoints[prev])),
					tension * (PointPacker.unpackY(sourcePoints[next]) - PointPacker.unpackY(sourcePoints[prev])));
			long tangent1 = PointPacker.packFloats(tension * (Float.intBitsToFloat((int) sourcePoints[afterNext]) - Float.intBitsToFloat((int) sourcePoints[i])),
					tension * (PointPacker.unpackY(sourcePoints[afterNext]) - PointPacker.unpackY(sourcePoints[i])));
			long cp0 = PointPacker.packFloats((Float.intBitsToFloat((int) tangent0) + 3.0F * Float.intBitsToFloat((int) currentPoint)) / 3.0F,
					(PointPacker.unpackY(tangent0) + 3.0F * PointPacker.unpackY(currentPoint)) / 3.0F);
			// With tension 0.5 and x = 0, 3, 6 at index 0, tangent1.x is 0.5 × (6 − 0) = 3, so
			// cp1.x = (9 − 3) / 3 = 2.
			long cp1 = PointPacker.packFloats((3.0F * Float.intBitsToFloat((int) nextPoint) - Float.intBitsToFloat((int) tangent1)) / 3.0F,
					(3.0F * PointPacker.unpackY(nextPoint) - PointPacker.unpackY(tangent1)) / 3.0F);

			segment[0] = currentPoint;
			segment[1] = cp0;
			segment[2] = cp1;
			segment[3] = nextPoint;
			points[cursor++] = segment[0];
			points[cursor++] = segment[1];
			points[cursor++] = segment[2];
			// The end point is shared with the next segment, which overwrites it with its start point.
			points[cursor] = segment[3];
		}

		// The last slot holds the final segment's endpoint, which matches the layout addCurves
		// reads. With segmentCount 0, the single slot stays 0 and no curve is made.
		return ofPackedPath(points);
	}

	public static PathNode ofPaths(long[][] paths, boolean closed) {
		PathNode context = new PathNode();
		for (long[] path : paths)
			context.addChild(Path2.fromPacked(path, false, closed));
		return context;
	}

	public static PathNode ofRect(Rect2 rect) {
		PathNode context = new PathNode();
		Path2 path = new Path2();
		context.addChild(path);
		// The whole rectangle outline comes from a PropertyStore built from the rectangle.
		PropertyStore shape = new PropertyStore(rect);
		path.addShape(shape);
		return context;
	}

	public static PathNode ofRoundedRect(Rect2 rect, long radii) {
		// A radius near zero on either axis falls back to PathNode.ofRect.
		if (MathUtil.nearlyEqual(Float.intBitsToFloat((int) radii), 0.0) || MathUtil.nearlyEqual(FloatBits.unpackHighFloat(radii), 0.0))
			return PathNode.ofRect(rect);

		// Each radius is capped by the rectangle's size on its own axis; for example, a radius x
		// of 150 on a width of 100 becomes 100.
		long adjustedRadii = FloatBits.packFloats(Math.min(Float.intBitsToFloat((int) radii), rect.getWidth()),
				Math.min(FloatBits.unpackHighFloat(radii), rect.getHeight()));

		PathNode context = new PathNode();
		Path2 path = new Path2();
		context.addChild(path);

		// Straight edges stop half a radius short of each corner. With left 0, width 100 and
		// radius x 20, the top edge runs from x 10 to x 90.
		long halfRadii = FloatBits.packFloats(Float.intBitsToFloat((int) adjustedRadii) / 2.0F,
				FloatBits.unpackHighFloat(adjustedRadii) / 2.0F);

		// The outline runs: top edge, top-right corner, right edge, bottom-right corner, bottom
		// edge, bottom-left corner, left edge, top-left corner.
		Subpath subpath1 = new Subpath();
		LongList3 points1 = subpath1.getPoints();
		points1.add(PointPacker.packFloats(rect.getLeft() + Float.intBitsToFloat((int) halfRadii), rect.getTop()));
		points1.add(PointPacker.packFloats(rect.getRight() - Float.intBitsToFloat((int) halfRadii), rect.getTop()));
		path.addChild(subpath1);

		// Each corner shape is built in a box one radius wide and one radius high, flush with its
		// corner. It runs from the end of one edge to the start of the next.
		PropertyStore corner1 = PathFactory.create(new Rect2(rect.getRight() - Float.intBitsToFloat((int) adjustedRadii), rect.getTop(),
				Float.intBitsToFloat((int) adjustedRadii), FloatBits.unpackHighFloat(adjustedRadii)),
				PointPacker.packFloats(rect.getRight() - Float.intBitsToFloat((int) halfRadii), rect.getTop()),
				PointPacker.packFloats(rect.getRight(), rect.getTop() + FloatBits.unpackHighFloat(halfRadii)), 2);
		path.addShape(corner1);

		Subpath subpath2 = new Subpath();
		// Later edges hold only their starting point, placed between two corner shapes.
		subpath2.getPoints().add(PointPacker.packFloats(rect.getRight(), rect.getBottom() - FloatBits.unpackHighFloat(halfRadii)));
		path.addChild(subpath2);

		PropertyStore corner2 = PathFactory.create(new Rect2(rect.getRight() - Float.intBitsToFloat((int) adjustedRadii),
				rect.getBottom() - FloatBits.unpackHighFloat(adjustedRadii),
				Float.intBitsToFloat((int) adjustedRadii), FloatBits.unpackHighFloat(adjustedRadii)),
				PointPacker.packFloats(rect.getRight(), rect.getBottom() - FloatBits.unpackHighFloat(halfRadii)),
				PointPacker.packFloats(rect.getRight() - Float.intBitsToFloat((int) halfRadii), rect.getBottom()), 2);
		path.addShape(corner2);

		Subpath subpath3 = new Subpath();
		subpath3.getPoints().add(PointPacker.packFloats(rect.getLeft() + Float.intBitsToFloat((int) halfRadii), rect.getBottom()));
		path.addChild(subpath3);

		PropertyStore corner3 = PathFactory.create(new Rect2(rect.getLeft(), rect.getBottom() - FloatBits.unpackHighFloat(adjustedRadii),
				Float.intBitsToFloat((int) adjustedRadii), FloatBits.unpackHighFloat(adjustedRadii)),
				PointPacker.packFloats(rect.getLeft() + Float.intBitsToFloat((int) halfRadii), rect.getBottom()),
				PointPacker.packFloats(rect.getLeft(), rect.getBottom() - FloatBits.unpackHighFloat(halfRadii)), 2);
		path.addShape(corner3);

		Subpath subpath4 = new Subpath();
		subpath4.getPoints().add(PointPacker.packFloats(rect.getLeft(), rect.getTop() + FloatBits.unpackHighFloat(halfRadii)));
		path.addChild(subpath4);

		PropertyStore corner4 = PathFactory.create(new Rect2(rect.getLeft(), rect.getTop(), Float.intBitsToFloat((int) adjustedRadii),
				FloatBits.unpackHighFloat(adjustedRadii)),
				PointPacker.packFloats(rect.getLeft(), rect.getTop() + FloatBits.unpackHighFloat(halfRadii)),
				PointPacker.packFloats(rect.getLeft() + Float.intBitsToFloat((int) halfRadii), rect.getTop()), 2);
		path.addShape(corner4);

		return context;
	}
}

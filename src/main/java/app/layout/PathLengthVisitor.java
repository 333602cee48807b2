package app.layout;

import app.core.CubicBezier;
import app.core.DocumentVisitor2;
import app.core.Edge;
import app.core.Path2;
import app.core.PathNode;
import app.core.Subpath;

// Path visitor that converts straight segments into Bezier segments.
// The shape and style are copied from the original path.
public final class PathLengthVisitor extends DocumentVisitor2
{
	public PathLengthVisitor()
	{
		startPoint = 0;
		lastPoint = 0;
	}

	/**
	 * Both inner control points sit at the midpoint, so the curve traces the straight edge: (0,0)
	 * to (10,0) gives controls (5,0) and (5,0).
	 */
	public static CubicBezier splitCurveAtMidpoint(long firstPoint, long lastPoint)
	{
		Edge segment = new Edge(firstPoint, lastPoint);
		long midPoint = segment.pointAt(segment.getLength() * 0.5f);

		return new CubicBezier(firstPoint, midPoint, midPoint, lastPoint);
	}

	/**
	 * Returns a copy of the path in which each straight segment is a Bezier segment.
	 */
	public static PathNode flattenPath(PathNode path) throws Exception
	{
		PathLengthVisitor visitor = new PathLengthVisitor();
		visitor.outputPath = new PathNode();

		path.visitChildren(visitor);

		visitor.outputPath.setShape(path.getShape());
		visitor.outputPath.setStyle(path.getStyle());

		return visitor.outputPath;
	}

	@Override
	public final void visitCubicBezier(CubicBezier bezier) throws Exception
	{
		if (!started)
		{
			startPoint = bezier.getControl0();
			started = true;
		}

		pathBuffer.add(bezier);
		lastPoint = bezier.getControl3();

		super.visitCubicBezier(bezier);
	}

	@Override
	public final void exitPath2(Path2 pathData) throws Exception
	{
		// A closed path gets a segment from its last point back to its start point.
		if (pathBuffer.isClosed() && started)
			pathBuffer.add(splitCurveAtMidpoint(lastPoint, startPoint));

		outputPath.add(pathBuffer);
		super.exitPath2(pathData);
	}

	@Override
	public final void visitSubpath(Subpath segment) throws Exception
	{
		// Convert each segment to a Bezier path.
		int pathPointCount = segment.getPoints().getSize();

		if (pathPointCount == 0)
			return;

		long currPoint = segment.getPoints().get(0);
		// The first point of the first segment becomes the start used to close the path.
		if (!started)
		{
			startPoint = currPoint;
			started = true;
		}

		// A polyline with one point adds no segment but still moves the last point.
		for (int i = 1; i < pathPointCount; i++)
		{
			long p1 = currPoint;
			currPoint = segment.getPoints().get(i);

			pathBuffer.add(splitCurveAtMidpoint(p1, currPoint));
		}

		lastPoint = currPoint;
		super.visitSubpath(segment);
	}

	@Override
	public final void enterPath2(Path2 pathData) throws Exception
	{
		// A fresh buffer per path; started is reset so each path closes to its own start.
		pathBuffer = new Path2();
		pathBuffer.setClosed(pathData.isClosed());
		started = false;
		super.enterPath2(pathData);
	}

	public Path2 pathBuffer;

	public PathNode outputPath;

	public long startPoint;
	public long lastPoint;
	public boolean started;
}

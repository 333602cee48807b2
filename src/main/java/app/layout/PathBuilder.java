package app.layout;

import app.core.ComponentLocator;
import app.core.CubicBezier;
import app.core.LongList3;
import app.core.Path2;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.Subpath;
import java.util.ArrayList;

/**
 * Turns the custom geometry of a DrawingML shape, evaluated in a FrameBox, into Escher path
 * properties: the vertices (property 325) and the segment info (property 326), in the coordinate
 * space the frame was sized to. Each path starts with a move, its polylines become line segments
 * and its curves cubic segments (three points each); a closed path gets a close, and every path
 * ends with an end segment. Runs of the same segment type share one command with their count, as
 * EnhancedGeometryParser writes them.
 */
public final class PathBuilder {
	public ArrayList<Point> vertices = new ArrayList<>();
	public ArrayList<PathCommand> segments = new ArrayList<>();
	public long current;
	public boolean started;

	public PathBuilder(DrawingShape drawing, FrameBox frame) throws Exception {
		ShapeDef geometry = ((ShapeLayoutSource) drawing.getContainer()).getShading();
		PathNode paths = geometry != null ? ShapeBuilder.buildShape(geometry, frame) : null;
		if (paths == null) {
			return;
		}
		for (int i = 0; i < paths.getCount(); i++) {
			Path2 path = ComponentLocator.castOrNull(paths.getChild(i), Path2.class);
			if (path != null) {
				addPath(path);
			}
		}
	}

	public final void addPath(Path2 path) {
		this.started = false;
		for (int i = 0; i < path.getCount(); i++) {
			Subpath line = ComponentLocator.castOrNull(path.getChild(i), Subpath.class);
			if (line != null) {
				LongList3 points = line.getPoints();
				for (int p = 0; p < points.getSize(); p++) {
					lineTo(points.get(p));
				}
				continue;
			}
			CubicBezier curve = ComponentLocator.castOrNull(path.getChild(i), CubicBezier.class);
			if (curve != null) {
				lineTo(curve.m_controlX0);
				addSegment(1, curve.m_controlX1, curve.m_controlX2, curve.m_controlX3);
				this.current = curve.m_controlX3;
			}
		}
		if (!this.started) {
			return;
		}
		if (path.isClosed()) {
			addSegment(3);
		}
		addSegment(4);
	}

	/**
	 * The first point of a path is a move; a point equal to the current one adds nothing.
	 */
	public final void lineTo(long point) {
		if (!this.started) {
			addSegment(2, point);
			this.started = true;
		} else if (point != this.current) {
			addSegment(0, point);
		}
		this.current = point;
	}

	/**
	 * Lines and curves extend the previous command of their type; moves, closes and ends always
	 * start a new one with count 0.
	 */
	public final void addSegment(int type, long... points) {
		for (long point : points) {
			this.vertices.add(new Point(Math.round(Float.intBitsToFloat((int) point)), Math.round(PointPacker.unpackY(point))));
		}
		if (type == 0 || type == 1) {
			PathCommand last = this.segments.isEmpty() ? null : this.segments.get(this.segments.size() - 1);
			if (last != null && last.getType() == type) {
				last.count++;
			} else {
				this.segments.add(new PathCommand(type, 1));
			}
		} else {
			this.segments.add(new PathCommand(type, 0));
		}
	}

	public final PathCommand[] getSegments() {
		return this.segments.toArray(new PathCommand[0]);
	}

	public final Point[] getVertices() {
		return this.vertices.toArray(new Point[0]);
	}
}

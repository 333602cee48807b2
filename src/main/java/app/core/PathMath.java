package app.core;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * Geometry on the outline of a RecordingPath. Curves are taken by their end points, so the
 * outline is the polygon through the segment ends; every figure is closed back to its start.
 */
public final class PathMath {

    /**
     * The squared distance from the point to the farthest end point of the path; 0 for an empty
     * path.
     */
    public static double squaredDistance(RecordingPath path, PointF point) {
        double max = 0.0;
        for (double[] edge : edgesOf(path)) {
            double dx = edge[0] - point.x;
            double dy = edge[1] - point.y;
            max = Math.max(max, dx * dx + dy * dy);
        }
        return max;
    }

    /**
     * Where the segment from start to end crosses the outline. With several crossings the one
     * farthest from start is returned; null when the segment crosses no edge.
     */
    public static Point2D intersectRay(Point2D start, Point2D end, RecordingPath path) {
        double sx = start.getX(), sy = start.getY();
        double rx = end.getX() - sx, ry = end.getY() - sy;
        Point2D.PointDouble best = null;
        double bestT = -1.0;
        for (double[] edge : edgesOf(path)) {
            double ex = edge[2] - edge[0], ey = edge[3] - edge[1];
            double denominator = rx * ey - ry * ex;
            if (denominator == 0.0) {
                continue;
            }
            double qx = edge[0] - sx, qy = edge[1] - sy;
            double t = (qx * ey - qy * ex) / denominator;
            double u = (qx * ry - qy * rx) / denominator;
            if (t >= 0.0 && t <= 1.0 && u >= 0.0 && u <= 1.0 && t > bestT) {
                bestT = t;
                best = new Point2D.PointDouble(sx + t * rx, sy + t * ry);
            }
        }
        return best;
    }

    /**
     * The outline edges as {x0, y0, x1, y1}, including the closing edge of every figure.
     */
    public static List<double[]> edgesOf(RecordingPath path) {
        List<double[]> edges = new ArrayList<double[]>();
        double startX = 0, startY = 0, lastX = 0, lastY = 0;
        boolean open = false;
        for (RecordingPath.Segment segment : path.getSegments()) {
            float[] coords = RecordingPath.Segment.coordsOf(segment);
            switch (RecordingPath.Segment.typeOf(segment)) {
                case 0:
                    if (open && (lastX != startX || lastY != startY)) {
                        edges.add(new double[] {lastX, lastY, startX, startY});
                    }
                    startX = lastX = coords[0];
                    startY = lastY = coords[1];
                    open = true;
                    break;
                case 1:
                    edges.add(new double[] {lastX, lastY, coords[0], coords[1]});
                    lastX = coords[0];
                    lastY = coords[1];
                    break;
                case 3:
                    edges.add(new double[] {lastX, lastY, coords[4], coords[5]});
                    lastX = coords[4];
                    lastY = coords[5];
                    break;
                case 4:
                    if (lastX != startX || lastY != startY) {
                        edges.add(new double[] {lastX, lastY, startX, startY});
                    }
                    lastX = startX;
                    lastY = startY;
                    break;
                default:
                    break;
            }
        }
        if (open && (lastX != startX || lastY != startY)) {
            edges.add(new double[] {lastX, lastY, startX, startY});
        }
        return edges;
    }
}

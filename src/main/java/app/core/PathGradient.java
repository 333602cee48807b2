/*
 * Builds a bitmap shader that fills a path with a gradient running from centerColor at the center
 * to colors at the path's edge. The constructor takes the path's bounds and a rounded center.
 * setSurroundColors turns the path's points into colored vertices, and setStops supplies stop
 * colors that take precedence. createShader calls renderBitmap, which works on a copy of the path
 * that is shrunk to at most 100 pixels on its long side and moved to the origin. fillPixels casts
 * a ray from the center through each pixel to the edge, and colorAt picks the color for that
 * fraction. The result is scaled back up, padded for CLAMP, and placed by the accumulated matrix.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings({"UnusedDeclaration"})
public final class PathGradient {

    // Written for pixels whose neighborhood does not touch the path.
    public final int transparentColor;
    // Bitmap filtering smooths the copy that renderBitmap draws when it pads for CLAMP.
    public final Paint paint;

    // populated via constructor
    public final RectF bounds;
    /**
     * <p>
     *     Represents the "native", unscaled representation of the path that this gradient
     *     is based on.
     * </p>
     */
    public final RecordingPath path;

    // populated via #setStops
    public float[] stopPositions;
    // Used alongside stopPositions: colorAt blends stopColors[index - 1] and stopColors[index].
    public int[] stopColors;
    // True only when both stop arrays are non-null and non-empty, and that switches colorAt to
    // stop interpolation.
    public boolean hasStops;

    // One color per distinct path point, in path order; buildVertices falls back to colors[0] once
    // these run out.
    public int[] surroundColors;

    public int centerColor;
    // Integer code mapped in createShader: 0 gives REPEAT, 1 to 3 give MIRROR, 4 gives CLAMP, and
    // anything else gives REPEAT.
    public int tileMode;
    public PointF center;
    // Built from surroundColors, with the first vertex repeated at the end so the path is closed.
    public List<ColorVertex> vertices;
    // Accumulated by appendMatrix and copied into each new shader's local matrix.
    public final Matrix matrix;
    // Owned by this object: the next createShader recycles it, so a bitmap returned earlier must
    // not be used after that call.
    public Bitmap cachedBitmap;

    // Only RecordingPath instances are accepted, and null is rejected. The center defaults to the
    // rounded bounds center. Tile mode 4 maps to CLAMP.
    public PathGradient(Path nativePath) {
        if (nativePath != null && nativePath instanceof RecordingPath) {
            path = (RecordingPath)nativePath;
            bounds = RecordingPath.boundsOfF(path, true);
            tileMode = 4;
            matrix = new Matrix();
            transparentColor = Color.argb(0, 0, 0, 0);
            centerColor = 0xFFFFFFFF;
            // setCenter rounds the float bounds center to whole pixels.
            setCenter(new PointF(bounds.centerX(), bounds.centerY()));
            paint = new Paint();
            paint.setFilterBitmap(true);
        } else {
            throw new IllegalArgumentException("nativePath must be an instance of GraphicsPath");
        }
    }

    // t = 1 gives c1 and t = 0 gives c2; for red with c1 = 200, c2 = 100 and t = 0.25, the result
    // is 100 + 0.25 * 100 = 125. Channels are capped at 255 and truncated by the cast.
    public static int lerpColor(double t, int c1, int c2) {
        final double r = (Color.red(c2) + (t * (Color.red(c1) - Color.red(c2))));
        final double g = (Color.green(c2) + (t * (Color.green(c1) - Color.green(c2))));
        final double b = (Color.blue(c2) + (t * (Color.blue(c1) - Color.blue(c2))));
        final double a = (Color.alpha(c2) + (t * (Color.alpha(c1) - Color.alpha(c2))));
        return Color.argb(
                (int)Math.min(a, 255),
                (int)Math.min(r, 255),
                (int)Math.min(g, 255),
                (int)Math.min(b, 255));
    }

    public static boolean isNonEmptyArray(Object o) {
        return o != null && o.getClass().isArray() && Array.getLength(o) > 0;
    }

    // Rebuilds through createShader when the bitmap is missing or recycled, and throws away the
    // shader made along the way.
    public final Bitmap getCachedBitmap() {
        if (cachedBitmap == null || cachedBitmap.isRecycled()) {
            createShader();
        }

        return cachedBitmap;
    }

    public final Shader createShader() {
        // Any earlier bitmap is recycled before a new one is rendered.
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }

        Shader.TileMode mode;
        switch (tileMode) {
            case 1:
                mode = Shader.TileMode.MIRROR;
                break;
            case 2:
                mode = Shader.TileMode.MIRROR;
                break;
            case 3:
                mode = Shader.TileMode.MIRROR;
                break;

            case 0:
                mode = Shader.TileMode.REPEAT;
                break;
            case 4:
                mode = Shader.TileMode.CLAMP;
                break;
            default:
                mode = Shader.TileMode.REPEAT;
                break;
        }

        // renderBitmap writes a negative padding offset here when it pads the bitmap for CLAMP.
        float[] offset = new float[] { 0f, 0f };

        cachedBitmap = renderBitmap(bounds, mode, offset);

        // A 1x1 bitmap holds a single color, and repeating it gives a uniform fill.
        if (cachedBitmap.getWidth() == 1 && cachedBitmap.getHeight() == 1) {
            mode = Shader.TileMode.REPEAT;
        }

        final BitmapShader shader = new BitmapShader(cachedBitmap, mode, mode);
        final Matrix newMatrix = new Matrix(matrix);

        // Puts the bitmap's origin at the bounds' top-left corner, shifted back by any padding
        // pixel.
        newMatrix.preTranslate(bounds.left + offset[0], bounds.top + offset[1]);
        shader.setLocalMatrix(newMatrix);

        return shader;
    }

    public final void setSurroundColors(int[] colors) {
        surroundColors = colors;

        if (colors == null || colors.length == 0) {
            throw new IllegalArgumentException("mSurroundColors cannot be empty.");
        }

        // Clearing stopPositions turns hasStops off, so the surround colors take over from any
        // stops.
        stopPositions = null;
        hasStops = isNonEmptyArray(stopColors) && isNonEmptyArray(stopPositions);

        vertices = buildVertices(path, surroundColors);
    }

    public final void setCenterColor(int color) {
        centerColor = color;
    }

    public final void setTileMode(int tileMode) {
        this.tileMode = tileMode;
    }

    // Returns the color for a point at the given fraction of the distance from the center (0) to
    // the edge (1). The fraction is first clamped into that range.
    public final int colorAt(double fraction, Point2D point, List<ColorVertex> pathVertices) {
        float t = (float)Math.min(fraction, 1d);
        t = Math.max(t, 0f);

        if (hasStops) {
            // Stop positions count from the edge, so t is flipped: the edge (t = 0) gives
            // stopColors[0] and the center gives the last stop color.
            t = 1f - t;

            if (((double)t) == 0d) {
                return stopColors[0];
            } else if (((double)t) == 1d) {
                return stopColors[stopColors.length - 1];
            }

            // Finds the first stop above t, or the one after an exact match. With stops [0, 0.5,
            // 1] and fraction 0.25, t = 0.75 gives index 2, newT = (0.75 - 0.5) / 0.5 = 0.5, and
            // the color halfway between stopColors[1] and stopColors[2].
            int index = 0;

            for(int i = 0; i < stopPositions.length; i++) {
                int c = Float.compare(t, stopPositions[i]);

                if (c < 0) {
                    index = i;
                    break;
                } else if (c == 0) {
                    index = i + 1;

                    if (index >= stopPositions.length) {
                        index = stopPositions.length - 1;
                    }
                    break;
                }
            }

            float start = stopPositions[index - 1];
            float end = stopPositions[index];
            float newT = t - start;
            newT /= (end - start);
            newT = Math.min(1f, newT);

            return lerpColor(newT, stopColors[index], stopColors[index - 1]);
        }

        // With a single surround color, the result blends straight from that color at the edge to
        // centerColor.
        if (surroundColors != null && surroundColors.length == 1) {
            return lerpColor(t, surroundColors[0], centerColor);
        } else if (pathVertices.isEmpty()) {
            throw new IllegalArgumentException("PathVertices cannot be empty");
        }

        // Walks consecutive vertex pairs, tracking the previous vertex in p2 and skipping repeated
        // vertices, and keeps the segment nearest to the point.
        Iterator<ColorVertex> ci = pathVertices.iterator();
        ClosestSegment closest = new ClosestSegment();

        ColorVertex p1 = ci.hasNext() ? ci.next() : null;
        ColorVertex p2 = ci.hasNext() ? ci.next() : null;
        LineSegment.PointPair pair = new LineSegment.PointPair(ColorVertex.pointOf(p1), ColorVertex.pointOf(p2));
        double closestDistance = pair.measure(point);
        closest.set(p1, p2, closestDistance);

        while(ci.hasNext()) {
            ColorVertex current = ci.next();
            if (!p2.equals(current)) {
                pair = new LineSegment.PointPair(ColorVertex.pointOf(p2), ColorVertex.pointOf(current));
                double currentDistance = pair.measure(point);
                if (closestDistance > currentDistance) {
                    closestDistance = currentDistance;
                    closest.set(p2, current, currentDistance);
                    p2 = current;
                    continue;
                }
            }

            p2 = current;
        }

        double x1 = point.distanceTo(ColorVertex.pointOf(closest.first));
        double x2 = point.distanceTo(ColorVertex.pointOf(closest.second));
        int p1c = ColorVertex.colorOf(closest.first);
        int p2c = ColorVertex.colorOf(closest.second);
        int p1ca = Color.alpha(p1c);
        int p1cr = Color.red(p1c);
        int p1cg = Color.green(p1c);
        int p1cb = Color.blue(p1c);
        int p2ca = Color.alpha(p2c);
        int p2cr = Color.red(p2c);
        int p2cg = Color.green(p2c);
        int p2cb = Color.blue(p2c);
        // Weights each endpoint by the distance to the other one: with x1 = 1 and x2 = 3, the
        // first endpoint contributes 3/4. The edge color is then blended toward centerColor by the
        // fraction.
        double factor = (x1 + x2);
        double p2f = x2 / factor;
        double p1f = x1 / factor;
        int a = (int)(p1ca * p2f + p2ca * p1f);
        int r = (int)(p1cr * p2f + p2cr * p1f);
        int g = (int)(p1cg * p2f + p2cg * p1f);
        int b = (int)(p1cb * p2f + p2cb * p1f);

        return lerpColor(fraction, Color.argb(a, r, g, b), centerColor);
    }

    // Renders the gradient for renderBounds into a bitmap and, for CLAMP, reports any padding
    // shift through offset. Bounds of 400x200 are filled at 100x50 and then scaled back to
    // 400x200.
    public final Bitmap renderBitmap(RectF renderBounds, Shader.TileMode tileMode,
                                float[] offset) {
        // Above 2048 on either side, the low-resolution bitmap is returned as is, with no
        // upscaling or CLAMP padding.
        final boolean isLargeBounds = renderBounds.width() > 2048f || renderBounds.height() > 2048f;
        final Rect2 b1 = new Rect2(0f, 0f, renderBounds.width(), renderBounds.height());
        Rect2 b2;
        final float max = Math.max(b1.getWidth(), b1.getHeight());
        final float maxN = 100f;

        if (max > maxN) {
            final float scale = maxN / max;
            float w = b1.getWidth() * scale;
            float h = b1.getHeight() * scale;

            b2 = new Rect2(0f, 0f, w, h);
        } else
            b2 = b1;

        final Rectangle bounds2 = new Rectangle(
                Math.round(b2.getLeft()),
                Math.round(b2.getTop()),
                Math.max(1, Math.round(b2.getWidth())),
                Math.max(1, Math.round(b2.getHeight())));

        // Below 3 pixels in either dimension, a 1x1 bitmap of the first stop color is returned.
        // Without stops it uses the first surround color, and failing that centerColor.
        if (bounds2.getWidth() < 3 || bounds2.getHeight() < 3) {
            final Bitmap b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(b);
            int color = centerColor;

            if (stopColors != null && stopColors.length > 0)
                color = stopColors[0];
            else if (surroundColors != null && surroundColors.length > 0)
                color = surroundColors[0];

            canvas.drawColor(color);
            return b;
        }

        final AffineTransform m = AffineTransform.rectMapping(b1, b2);
        // Set when the mapping from b1 to b2 is not the identity. In that case the path, the
        // center and the vertices must be moved into the smaller pixel space.
        final boolean isEasy = !m.isIdentity();

        // on which side of the origin the render bounds start
        final boolean leftPositive = Float.compare(renderBounds.left, 0f) > 0;
        final boolean leftNegative = Float.compare(renderBounds.left, 0f) < 0;
        final boolean topNegative = Float.compare(renderBounds.top, 0f) < 0;
        final boolean topPositive = Float.compare(renderBounds.top, 0f) > 0;
        final boolean isTranslated = leftPositive || leftNegative || topNegative || topPositive;

        int width = bounds2.getWidth();
        int height = bounds2.getHeight();
        int[] colors = new int[width * height];
        // Transforms below are applied to workPath, so the path field keeps its native
        // coordinates.
        RecordingPath workPath = new RecordingPath(path);
        PointF c = new PointF(center.x, center.y);
        double maxDistance = Math.sqrt(PathMath.squaredDistance(workPath, c));
        List<ColorVertex> vertices = this.vertices;

        // Moves the path and the center so the bounds start at pixel (0, 0), which matches the
        // indexes of the colors array.
        if (isTranslated) {
            final Matrix matrix = new Matrix();

            matrix.setTranslate(-renderBounds.left, -renderBounds.top);
            workPath.transform(matrix);

            float[] xy = new float[] { c.x, c.y };

            matrix.mapPoints(xy);
            c.set(xy[0], xy[1]);
        }

        if (isEasy) {
            // The x value is read back from the low 32 bits of the packed long. The center is
            // rounded so that fillPixels' exact pixel test can land on it.
            long ptNew = m.transformPoint(PointPacker.packFloats(c.x, c.y));

            c = new PointF((float)Math.round(Float.intBitsToFloat((int)ptNew)),
                    (float)Math.round(PointPacker.unpackY(ptNew)));
            workPath.transform(MatrixUtils.toMatrix(m));
            maxDistance = Math.sqrt(PathMath.squaredDistance(workPath, c));
            // Vertices are rebuilt from the scaled path, so colorAt measures segment distances in
            // the same space as the pixels.
            vertices = buildVertices(workPath, surroundColors);
        }

        final Bitmap coloredBitmap;

        try {
            fillPixels(workPath, c, maxDistance, width, height, colors, vertices);
            coloredBitmap = Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            return BitmapImage.emptyBitmap();
        }

        if (isLargeBounds)
            return coloredBitmap;

        Bitmap resultBitmap;

        if (isEasy) {
            // need to rescale possibly
            resultBitmap = Bitmap.createScaledBitmap(
                    coloredBitmap,
                    Math.round(renderBounds.width()),
                    Math.round(renderBounds.height()), true);
        } else {
            resultBitmap = coloredBitmap;
        }

        // The bitmap gains one column when the bounds' left edge is off zero and one row when its
        // top is. Nothing is drawn there, and the image is shifted into it only when left or top
        // is positive. For example, left = 10 gives a one-pixel x offset and offset[0] = -1, which
        // createShader undoes.
        if (tileMode == Shader.TileMode.CLAMP) {
            int w = resultBitmap.getWidth() + ((leftNegative || leftPositive) ? 1 : 0);
            int h = resultBitmap.getHeight() + ((topNegative || topPositive) ? 1 : 0);
            float offsetX = leftPositive ? 1f : 0f;
            float offsetY = topPositive ? 1f : 0f;
            final Rect src = new Rect(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight());
            final RectF dest = new RectF(offsetX, offsetY,
                    resultBitmap.getWidth() + offsetX,
                    resultBitmap.getHeight() + offsetY);
            Bitmap coloredBitmap2 = Bitmap.createBitmap(w, h, resultBitmap.getConfig());
            Canvas c2 = new Canvas(coloredBitmap2);

            c2.drawBitmap(resultBitmap, src, dest, paint);
            offset[0] = -offsetX;
            offset[1] = -offsetY;
            resultBitmap = coloredBitmap2;
        }

        // The intermediate bitmap is recycled only when a scaled or padded copy has replaced it.
        if (resultBitmap != coloredBitmap)
            coloredBitmap.recycle();

        return resultBitmap;
    }

    // preConcat applies m before the existing matrix, and the change affects only shaders created
    // afterwards.
    public final void appendMatrix(Matrix m) {
        matrix.preConcat(m);
    }

    // Adds one vertex per point that differs from the previous one, using colors in order and
    // falling back to colors[0]. A vertex equal to one already listed is not added, but it still
    // uses up a color. A null or empty colors array gives an empty list.
    public static List<ColorVertex> buildVertices(RecordingPath path, int[] colors) {
        if (colors == null || colors.length == 0) {
            return Collections.emptyList();
        }

        List<ColorVertex> vertices = new ArrayList<>();
        RecordingPath.SegmentIterator ci = new RecordingPath.SegmentIterator(path);

        Point2D.PointDouble last = null;
        int i = 0;

        while(ci.hasMore()) {
            int color = i >= colors.length ? colors[0] : colors[i];
            Point2D.PointDouble point = ci.nextPoint();

            if (!point.equals(last)) {
                ColorVertex vertex = new ColorVertex(point, color);

                if (!vertices.contains(vertex))
                    vertices.add(vertex);

                i++;
                last = point;
            }
        }

        // Repeats the first vertex so colorAt also checks the closing segment from the last point
        // back to the first.
        vertices.add(vertices.get(0));
        return vertices;
    }

    // Rounds to whole pixels and stores a new PointF, so the caller's object is not kept.
    public final void setCenter(PointF center) {
        float x = Math.round(center.x);
        float y = Math.round(center.y);

        this.center = new PointF(x, y);
    }

    // Fills colors in row-major order (index y * width + x). Pixels whose neighborhood misses the
    // path become transparentColor. The center pixel gets colorAt(0). Every other pixel gets the
    // color at its fraction of the way along a ray from the center to the path edge.
    public final void fillPixels(
            RecordingPath path,
            PointF center,
            double maxDistance,
            int width,
            int height,
            int[] colors,
            List<ColorVertex> vertices) {
        final Point2D.PointDouble tempPoint = new Point2D.PointDouble();
        final Point2D.PointDouble centerPoint = new Point2D.PointDouble(center.x, center.y);
        final Point2D.PointDouble edgePoint = new Point2D.PointDouble();
        Region fillRegion = new Region();
        // Reused for pixels whose ray finds no edge. It starts at 0, so such a pixel gets 0 when
        // no earlier ray has hit the edge.
        int colorRead = 0;
        int currentIndex = 0;
        RectF pathBounds = RecordingPath.boundsOfF(path, false);

        // The clip region is the path's own bounds, truncated to integers.
        fillRegion.setPath(path, new Region(
                (int)pathBounds.left,
                (int)pathBounds.top,
                (int)pathBounds.right,
                (int)pathBounds.bottom));

        double centerX = center.x;
        double centerY = center.y;
        int px = (int)centerX;
        int py = (int)centerY;

        for(int y = 0; y < height; y++) {
            for(int x = 0; x < width; x++) {
                tempPoint.setLocation(x, y);
                // These scratch objects are static, so every instance's fillPixels writes into the
                // same two objects.
                scratchRegion.setEmpty();
                scratchRect.setEmpty();
                scratchRect.set(
                        x - 1,
                        y - 1,
                        x + 1,
                        y + 1);

                // A 2x2-pixel box around the pixel is tested, so pixels just outside the path edge
                // still count as inside.
                scratchRegion.op(scratchRect, fillRegion, Region.Op.INTERSECT);

                if (scratchRegion.isEmpty()) {
                    colors[currentIndex] = transparentColor;
                } else if (x == px && y == py) {
                    colors[currentIndex] = colorAt(0, tempPoint, vertices);
                } else {
                    double ex = centerPoint.x - tempPoint.getX();
                    double ey = centerPoint.y - tempPoint.getY();
                    // Scales the center-to-pixel vector so edgePoint lies maxDistance from the
                    // center. With the center at (50, 50), pixel (60, 50) and maxDistance 80,
                    // edgePoint is (130, 50). An edge hit at (90, 50) then gives a fraction of 10
                    // / 40 = 0.25.
                    double factor = maxDistance / Math.sqrt((ex * ex) + (ey * ey));
                    double tx = x - centerPoint.x;
                    double ty = y - centerPoint.y;

                    tx *= factor;
                    ty *= factor;
                    edgePoint.setLocation(tx + centerPoint.x, ty + centerPoint.y);

                    double distanceFromCenter = centerPoint.distanceTo(tempPoint);
                    Point2D pointOnEdge = PathMath.intersectRay(centerPoint, edgePoint, path);

                    if (pointOnEdge != null) {
                        double totalDistance = centerPoint.distanceTo(pointOnEdge);
                        double fraction = totalDistance <= 0d ? 0d : distanceFromCenter / totalDistance;

                        colorRead = colorAt(fraction, pointOnEdge, vertices);
                        colors[currentIndex] = colorRead;
                    } else {
                        colors[currentIndex] = colorRead;
                    }
                }

                currentIndex++;
            }
        }
    }

    // Replaces both stop arrays and recomputes hasStops. surroundColors is left alone, but stops
    // take precedence in colorAt.
    public final void setStops(GradientStops stops) {
        stopPositions = stops.getFractions();
        stopColors = stops.getColors();
        hasStops = isNonEmptyArray(stopColors) && isNonEmptyArray(stopPositions);
    }

    public final static Region scratchRegion = new Region();
    public final static Rect scratchRect = new Rect();

    // Mutable holder for the nearest segment found in colorAt, which reads only first and second.
    public static final class ClosestSegment {
        public final void set(ColorVertex p1, ColorVertex p2, double distance) {
            this.first = p1;
            this.second = p2;
            this.distance = distance;
        }
        public ColorVertex first;
        public ColorVertex second;
        public double distance;
    }

    // A path point paired with its edge color. equals and hashCode both use the point and the
    // color, so the same point with two colors counts as two distinct vertices.
    public final static class ColorVertex {
        public final int color;
        public final Point2D.PointDouble point;

        public static Point2D.PointDouble pointOf(ColorVertex vertex) {
            return vertex.point;
        }

        public static int colorOf(ColorVertex vertex) {
            return vertex.color;
        }

        public ColorVertex(Point2D.PointDouble point, int color) {
            this.color = color;
            this.point = point;
        }

        @Override
        @SuppressWarnings({ "SimplifiableIfStatement", "RedundantIfStatement" })
        public final boolean equals(Object o) {
            if (this == o)
                return true;

            if (o == null)
                return false;

            ColorVertex that = (ColorVertex)o;

            if (color != that.color)
                return false;

            if (!point.equals(that.point))
                return false;

            return true;
        }

        @Override
        public final int hashCode() {
            int result = color + 58;

            result = 29 * result + point.hashCode();
            return result;
        }
    }
}

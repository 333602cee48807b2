/*
 * Converts the point list held by a CacheHolder into a PathNode of closed Path2 contours. A point
 * whose start flag is set is added as a Subpath point. A point without it becomes the middle
 * control of a three-point CubicBezier from the previous point, and between two such controls a
 * midpoint is inserted as the curve end. A point with the end flag closes the current contour, and
 * the instance field current remembers a contour's first point so the outline can return to it. Y
 * coordinates are negated by default, and applyScale divides by 20480.
 */
package app.core;

public final class PathBuilder {
    public TextSegment4 current;
    public CacheHolder source;

    public PathBuilder(CacheHolder fontProcessor) {
        source = fontProcessor;
    }

    /**
     * Marks the contour closed, attaches it to the glyph, and returns an empty contour for the
     * next one.
     */
    public static Path2 flushSegment(Path2 currentContour, PathNode glyph) {
        currentContour.setClosed(true);
        glyph.addChild(currentContour);
        return new Path2();
    }

    public static PathNode buildPath(CacheHolder fontProcessor) {
        return buildPathWithDirection(fontProcessor, true);
    }

    public static PathNode buildScaledPath(CacheHolder fontProcessor, float scaleFactor) {
        PathNode result = buildPathWithDirection(fontProcessor, true);
        applyScale(result, scaleFactor);
        return result;
    }

    /**
     * The first cached point starts the first contour and is marked done. flipY true multiplies
     * every y by -1.
     */
    public static PathNode buildPathWithDirection(CacheHolder fp, boolean flipY) {
        PathBuilder builder = new PathBuilder(fp);
        int yDirection = flipY ? -1 : 1;
        PathNode glyphContour = new PathNode();
        Path2 currentContour = new Path2();

        builder.current = builder.source.getCache().get(0);
        builder.current.markDone();
        TextSegment4 prev = builder.current;
        float[] startPoint = new float[2];
        startPoint[0] = builder.current.getX();
        startPoint[1] = builder.current.getY() * yDirection;
        currentContour.add(new Subpath(startPoint));

        int i = 1;
        while (i <= builder.source.getCache().size()) {
            // Inside the list, and while prev has no end flag, the point is read directly.
            // Otherwise swapCurrent returns the remembered contour start and records the fetched
            // point as the new one.
            TextSegment4 curr = (i < builder.source.getCache().size()) && !prev.isEndFlag()
                    ? builder.source.getCache().get(i)
                    : builder.swapCurrent(builder.source.getCache().get(i));

            TextSegment4 next;
            // Only points that lack the start flag and are not yet done become curve controls; all
            // other points are added as Subpath points.
            if (!curr.isStartFlag() && !curr.isDone()) {
                int nextIdx = i + 1;
                next = (nextIdx < builder.source.getCache().size()) && !curr.isEndFlag()
                        ? builder.source.getCache().get(nextIdx)
                        : builder.swapCurrent(builder.source.getCache().get(nextIdx));
                // When next has the start flag it is the curve end, and the index moves past it
                // because it has been used.
                if (next.isStartFlag()) {
                    currentContour.add(new CubicBezier(
                            PointPacker.packFloats(prev.getX(), prev.getY() * yDirection),
                            PointPacker.packFloats(curr.getX(), curr.getY() * yDirection),
                            PointPacker.packFloats(next.getX(), next.getY() * yDirection)
                    ));
                    prev = curr;
                    curr = next;
                    i = nextIdx;
                } else {
                    // two control points in a row: insert the implied midpoint between them
                    int halfDx = MathUtil.roundToInt((next.getX() - curr.getX()) / 2.0f);
                    int halfDy = MathUtil.roundToInt((next.getY() - curr.getY()) / 2.0f);
                    TextSegment4 implicitOnCurve = new TextSegment4(
                            halfDx,
                            halfDy,
                            curr.getX() + halfDx,
                            curr.getY() + halfDy,
                            true, false
                    );
                    currentContour.add(new CubicBezier(
                            PointPacker.packFloats(prev.getX(), prev.getY() * yDirection),
                            PointPacker.packFloats(curr.getX(), curr.getY() * yDirection),
                            PointPacker.packFloats(implicitOnCurve.getX(), implicitOnCurve.getY() * yDirection)
                    ));
                    prev = curr;
                    curr = implicitOnCurve;
                }
            } else {
                currentContour.add(new Subpath(new float[]{curr.getX(), curr.getY() * yDirection}));
            }

            // After a contour ends, the point at i becomes prev for the next contour, and the loop
            // continues at i+1 without the usual prev = curr update.
            if (prev.isEndFlag()) {
                currentContour = flushSegment(currentContour, glyphContour);
                if (i < builder.source.getCache().size()) {
                    prev = builder.source.getCache().get(i);
                    i++;
                    continue;
                }
            }
            prev = curr;
            i++;
        }

        // Adds a last Subpath at the remembered start point so the final contour returns to where
        // it began.
        if (builder.current != null && currentContour.childCount() > 0) {
            currentContour.add(new Subpath(new float[]{builder.current.getX(), builder.current.getY() * yDirection}));
        }
        if (currentContour.childCount() > 0) {
            flushSegment(currentContour, glyphContour);
        }

        return glyphContour;
    }

    /**
     * Example: scale 2048 gives a uniform factor of 0.1.
     */
    public static void applyScale(PathNode glyph, float scale) {
        AffineTransform scaleTransform = new AffineTransform();
        scaleTransform.scaleUniform(scale / 20480.0f);
        glyph.applyMatrix(scaleTransform);
    }

    /**
     * Returns the previously remembered point. A null newPoint leaves the state unchanged; a
     * non-null one is stored and marked done.
     */
    public final TextSegment4 swapCurrent(TextSegment4 newPoint) {
        TextSegment4 old = current;
        if (newPoint != null) {
            current = newPoint;
            newPoint.markDone();
        }
        return old;
    }
}

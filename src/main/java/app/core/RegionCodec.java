/*
 * Reads clip regions stored as rectangle lists from a binary reader, and turns an Android region
 * back into a path made of its rectangles.
 */
package app.core;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RegionIterator;

public class RegionCodec {
	public static final Matrix identityMatrix;

    static {
        identityMatrix = new Matrix();
    }

    public static Rect2 readRectangle(BinaryReader reader) throws Exception {
        // Java evaluates the four readFloat calls left to right, so the stream order matches the
        // parameter order of fromCorners.
        return Rect2.fromCorners(reader.readFloat(), reader.readFloat(), reader.readFloat(), reader.readFloat());
    }

    /**
     * Expects a header of size 32 and type 1, which is checked only when assertions are enabled,
     * followed by a rectangle count and an unused long. After the bounds, each rectangle is
     * unioned into a region that starts empty.
     */
    public static ClipRegion readRegion(BinaryReader reader) throws Exception {
        long size;
        long type;
        long rectCount;

        size = reader.readLong();
        assert size == 32;

        type = reader.readLong();
        assert type == 1;

        rectCount = reader.readLong();
        reader.readLong();

        // Bounds are read and skipped.
        readRectangle(reader);
        ClipRegion region = new ClipRegion(Rect2.EMPTY);

        for (int i = 0; i < rectCount; i++)
            region.unionRect(readRectangle(reader));

        return region;
    }

    public static PathNode convertRegion(ClipRegion region) {
        PathNode path = new PathNode();
        RegionIterator iter = new RegionIterator(region.getRegion());
        Rect r = new Rect();

        Rect2 r2;
        while (iter.next(r)) {
            // Rect2 takes left, top, width and height, so the Android rectangle's right and bottom
            // edges are turned into sizes here.
            r2 = new Rect2(r.left, r.top, r.width(), r.height());
            path.add(Path2.fromRect(r2));
        }

        return path;
    }
}

package app.layout;

import app.core.CompositeNode2;
import app.core.GraphicsState6;
import app.core.PointPacker;
import app.core.Rect2;
import app.core.TypedName;

/**
 * A clickable area of a rendered line: an empty group carrying the link, as the page writers read
 * links from a group's paint.
 */
public final class HyperlinkArea extends CompositeNode2 {
    public GraphicsState6 link;

    /**
     * The bounds are relative to the origin, the canvas offset where the line is drawn: bounds at
     * (2, 3) with origin (10, 20) give a link area at (12, 23) of the same size. An address
     * starting with '#' links to a bookmark.
     */
    public HyperlinkArea(long origin, Rect2 bounds, String address) {
        long position = bounds.getPositionBits();
        long moved = PointPacker.packFloats(Float.intBitsToFloat((int) origin) + Float.intBitsToFloat((int) position),
                PointPacker.unpackY(origin) + PointPacker.unpackY(position));
        this.link = new GraphicsState6();
        this.link.setPaint(new TypedName(new Rect2(moved, bounds.getSizeBits()), address, null));
        addChild(this.link);
    }
}

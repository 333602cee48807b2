/*
 * Searches for a position of a floating box's rectangle, inside a free region, where it no longer
 * overlaps other boxes. The constructor gathers candidate rectangles from the node's state holder,
 * filtered by frame membership and hidden flags. refine picks a subclass (RowLayoutPlacer for
 * wrap-around owners, LineRangeLayout otherwise) and sets minBound and maxBound. It then moves a
 * packed position, with x in the low 32 bits and y in the high 32 bits, using findCandidate and
 * the abstract hooks. Subclasses supply the vertical moves and the fallback position.
 */
package app.layout;

import app.core.ListUtils;
import app.core.LongBits;
import app.core.Rectangle;
import app.core.Handler;
import java.util.ArrayList;

/** Abstract base for layout collision search. */
public abstract class LayoutSearch
{
    public FloatBox                   node;
    public Rectangle                  rect;
    public Iterable<Rectangle>        candidates;
    /**
     * minBound and maxBound are null after construction and are assigned by refine before the
     * search loop; fitsBound and the loop depend on minBound.
     */
    public IntRange2                  minBound;
    public IntRange2                  maxBound;

    /** Collects the bounds of the other boxes that the node may collide with. */
    public LayoutSearch(FloatBox node, Rectangle rect) throws Exception
    {
        this.node = node;
        this.rect = rect;
        // Collect collision candidates.
        ArrayList<Rectangle> candidatesList = new ArrayList<Rectangle>();
        // Exclusion rules, using part type 1024 for the frame: null boxes, boxes without a cached
        // rect and the node itself are excluded. When both boxes share a frame or neither has one,
        // a box is excluded only when both are hidden. When exactly one has a frame,
        // checkCompatible decides, with the framed box passed first. Boxes in two different frames
        // are excluded.
        for (FloatBox candidate : node.getStateHolder())
        {
            boolean excluded = false;
            if (candidate != null && candidate.hasCachedRect())
            {
                final FloatBox a = node;
                final FloatBox b = candidate;
                a.getKind();
                b.getKind();
                a.getOwner();
                b.getOwner();
                if (a == b)
                {
                    excluded = true;
                }
                else
                {
                    FrameLayout3 frameA = (FrameLayout3) a.getNode().findPartOfType(1024);
                    if (frameA != null)
                    {
                        a.getNode().findPartOfType(1024);
                        final FrameLayout3 frameB = (FrameLayout3) b.getNode().findPartOfType(1024);
                        if (frameB == frameA)
                        {
                            excluded = a.getStyleProps().isHidden()
                                    && b.getStyleProps().isHidden();
                        }
                        else
                        {
                            if (frameB == null)
                            {
                                excluded = checkCompatible(a, b);
                            }
                            else
                            {
                                excluded = true;
                            }
                        }
                    }
                    else
                    {
                        if ((FrameLayout3) b.getNode().findPartOfType(1024) != null)
                        {
                            excluded = checkCompatible(b, a);
                        }
                        else
                        {
                            excluded = a.getStyleProps().isHidden()
																&& b.getStyleProps().isHidden();
                        }
                    }
                }
            }
            else
            {
                excluded = true;
            }
            if (excluded)
            {
                continue;
            }
            // This object is a potential candidate for collision.
            final Region3 candidateRegion = candidate.measure();
            candidateRegion.isRectangular();
            final Rectangle candidateBounds = candidateRegion.getBounds();
            // Rectangles with a negative width or height never become candidates.
            if (candidateBounds.getWidth() < 0 || candidateBounds.getHeight() < 0)
            {
                continue;
            }
            ListUtils.addAndGetIndex(candidatesList, candidateBounds);
        }
        this.candidates = candidatesList;
    }

    /**
     * Returns false, so the box stays a candidate, only when a is block kind, b is not hidden, and
     * b is not both a float type other than 25604 and alignment 2. In every other case it returns
     * true.
     */
    public static boolean checkCompatible(final FloatBox a, final FloatBox b)
    {
        boolean result;
        a.getNode().findPartOfType(1024);
        b.getNode().findPartOfType(1024);
        if (a.isBlockKind() && !b.getStyleProps().isHidden())
        {
            b.getNode().findPartOfType(1024);
            if (b.getFloatType() != 25604
                    && b.getStyleProps().getAlignment() == 2)
            {
                result = true;
            }
            else
            {
                result = false;
            }
        }
        else
        {
            result = true;
        }
        return result;
    }

    /**
     * Refines the given free region for this object and returns the resulting free region.
     * 
     * @return a refinement of the given freeRegion.
     */
    public static Region3 refine(FloatBox node, Region3 freeRegion) throws Exception
    {
        freeRegion.isRectangular();
        final Rectangle regionRect = freeRegion.getBounds();
        final LayoutSearch layout;
        final Region3 result;
        // A region with a negative size is returned unchanged, and no search object is created.
        if (regionRect.getWidth() < 0 || regionRect.getHeight() < 0)
        {
            return freeRegion;
        }
        else if (node.getOwner().isWrapAround())
        {
            layout = new RowLayoutPlacer(node, regionRect);
        }
        else
        {
            layout = new LineRangeLayout(node, regionRect);
        }
        // align in the region
        Region4 enclosingSection = layout.node.getNode().findSection();
        layout.minBound = layout.computeMin(enclosingSection);
        layout.maxBound = layout.computeLimits(enclosingSection);
        // getArea yields the region's packed origin, unpacked below as x = low word and y = high
        // word and compared against getX and getY at the end.
        long offset = freeRegion.getArea();
        long e = offset;
        Handler retry;
        boolean exit = false;
        // Each pass tests the current position. A range with no positive length means nothing
        // overlaps, so the loop ends with that position. On overlap, x moves just past the
        // obstacles when it stays within minBound, otherwise just left of them. If that fails
        // fitsBound, y moves to lastVisible or firstVisible. If neither applies, encodeOffset
        // supplies the position and the loop ends; any accepted move repacks (newX, y) and
        // repeats.
        do
        {
            retry = new Handler(exit);
            final IntRange2 range = layout.findCandidate(e);
            retry.value = !(range.getLength() > 0);
            if (!retry.value)
            {
                int x = (int) e;
                int y = (int) (e >> 32);
                int newX = range.getEndPosition();
                if (!(x >= layout.rect.getX()
                        && layout.rect.getWidth() + newX - node.getSpacing() <= layout.minBound.getEndPosition()))
                {
                    int start = range.getStart();
                    // When the box sits right of the rectangle's x, the leftward move uses the
                    // free range found at that original x instead.
                    if (layout.rect.getX() < x)
                    {
                        // use the free range found at the left edge of the rectangle
                        start = layout.findCandidate(LongBits.pack(layout.rect.getX(), y)).getStart();
                    }
                    newX = start - layout.rect.getWidth();
                    layout.rect.getX();
                    if (!layout.fitsBound(newX))
                    {
                        newX = layout.rect.getX();
                        final int newY = layout.lastVisible(y);
                        if (layout.fitsWithin(y, newY))
                        {
                            y = newY;
                        }
                        else
                        {
                            final int otherY = layout.firstVisible(y);
                            if (!layout.overflows(y, otherY))
                            {
                                retry.value = true;
                            }
                            else
                            {
                                y = otherY;
                            }
                        }
                    }
                }
                if (retry.value)
                {
                    e = layout.encodeOffset(e);
                }
                else
                {
                    e = LongBits.pack(newX, y);
                }
            }
            exit = retry.value;
        }
        while (!exit);
        // The region object itself is returned when the position did not change; otherwise it is
        // translated by the difference. Example: origin (10, 20) ending at x 40, y 20 gives
        // translate(30, 0).
        if (LongBits.areEqual(e, freeRegion.getArea()))
        {
            result = freeRegion;
        }
        else
        {
            result = freeRegion.translate((int) e - freeRegion.getX(), (int) (e >> 32)
                    - freeRegion.getY());
        }
        return result;
    }

    public abstract int firstVisible(int y);

    public abstract int lastVisible(int y);

    public abstract IntRange2 computeLimits(Region4 enclosingSection) throws Exception;

    /**
     * Returns true if the start of the minimum bound does not exceed x plus the node's margin.
     */
    public boolean fitsBound(int x)
    {
        // Example: minBound start 0, x -5 and display mode 5 gives 0 <= 0, true.
        return minBound.getStart() <= x + node.getDisplayMode();
    }

    public abstract boolean fitsWithin(final int x, int y);

    public abstract boolean overflows(int x, int y);

    public IntRange2 computeMin(Region4 enclosingSection) throws Exception
    {
        return node.computeSize();
    }

    /**
     * Computes the free horizontal range at the given position from the candidates that intersect it.
     */
    public final IntRange2 findCandidate(final long p)
    {
        // Places a rectangle of this size at the packed point. It starts with start at its right
        // edge and end at its left, so a point with no overlap yields start greater than end. Each
        // intersecting candidate widens the range. Example: x 0, width 20, one candidate spanning
        // 5 to 30 gives (5, 30); with none it gives (20, 0).
        int x = (int) p;
        int y = (int) (p >> 32);
        int end = x;
        final Rectangle r = new Rectangle(x, y, rect.getWidth(), rect.getHeight());
        int start = r.getRight();
        for (Rectangle i : candidates)
        {
            if (r.intersects(i))
            {
                start = Math.min(start, i.getX());
                end = Math.max(end, i.getRight());
            }
        }
        final IntRange2 extent = new IntRange2(start, end);

        return extent;
    }

    /**
     * Returns the next position to try when no placement was found at the given one.
     */
    public abstract long encodeOffset(long offset);

    public final IntRange2 getMaxBound()
    {
        return this.maxBound;
    }

    public final Iterable<Rectangle> getCandidates()
    {
        return this.candidates;
    }

    /**
     * Returns the height of the rectangle.
     */
    public final int getHeight()
    {
        
        return this.rect.getHeight();
    }

    /**
     * Returns the width of the rectangle.
     */
    public final int getWidth()
    {
        
        return this.rect.getWidth();
    }

    public final Rectangle getRect()
    {
        
        return this.rect;
    }

    /**
     * Returns true if a maximum bound has been set.
     */
    public final boolean hasMax()
    {
        return this.maxBound != null;
    }

    /**
     * Returns the vertical relation of the node's placement settings.
     */
    public final int getType()
    {
        
        return node.getStyleProps().getAlignment();
    }

    /**
     * Returns the node set in the constructor.
     */
    public final FloatBox getNode()
    {
        
        return this.node;
    }

}

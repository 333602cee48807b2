/*
 * Placement logic for a floating box inside a rectangle, built on LayoutSearch. Free spans come
 * from findSpan, which merges the candidate obstacles overlapping a band of this placer's height
 * starting at a given position. firstVisible and lastVisible read their answers from findSpan.
 * computeLimits, computeMin and overflows depend on float type 25604, block level and anchoring.
 * encodeOffset ignores its argument and returns the rectangle's location.
 */
package app.layout;

import app.core.Rectangle;

public final class  RowLayoutPlacer extends  LayoutSearch
{
    public RowLayoutPlacer( FloatBox entry,  Rectangle rect) throws Exception
    {
        super(entry, rect);
    }

    @Override
    public final int firstVisible(int hPos)
    {
        // Measures at the smaller of the rectangle's Y and hPos; the space is the span's start
        // minus this placer's height.
        int space = findSpan(getRect().getY()< hPos ? getRect().getY() : hPos).getStartIndex() - getHeight();
        getRect().getY();
        return space;
    }

    @Override
    public final int lastVisible(int hPos)
    {
        return findSpan(hPos).getEnd();
    }

    @Override
    public final IntRange2 computeLimits(Region4 container) throws Exception
    {
        // Limits apply only to an anchored, non-block node of float type 25604 that is not a
        // hidden node of type 2 or 3. The range runs from 0 to the container's measured size minus
        // its preferred height.
        if (getNode().getFloatType() != 25604)
        {
            return null;
        }

        if (getNode().isBlockLevel())
        {
            return null;
        }

        if (!getNode().isFloatAnchored())
        {
            return null;
        }

         boolean suit = getType() == 3
            || getType() == 2;
        suit &= getNode().getStyleProps().isHidden();
        if (suit)
        {
            return null;
        }

        return  new IntRange2(
            0, container.measureSize() - container.getPreferredHeight());
    }

    @Override
    public final IntRange2 computeMin(Region4 container) throws Exception
    {
        // A non-block node of float type 25604 gets the range (right bound, left bound). Every
        // other node uses the inherited minimum.
        if (getNode().getFloatType() == 25604
            && !getNode().isBlockLevel())
        {
            return  new IntRange2(
                container.getRightBound(), container.getLeftBound());
        }
        return super.computeMin(container);
    }

    @Override
    public final boolean fitsWithin(int hPos, int requiredh)
    {
        // A position above the rectangle's top never fits. With a maximum bound, the required
        // height plus the rectangle's height must not exceed the bound's end; for example, 30 plus
        // 40 fits an end of 70 but not 69.
        if (hPos < getRect().getY())
        {
            return false;
        }

        if (this.hasMax())
        {
            return requiredh + getRect().getHeight() <= getMaxBound().getEnd();
        }
        else
        {
            return true;
        }
    }

    @Override
    public final boolean overflows(int hPos, int ls)
    {
        if (getNode().getFloatType() != 25604)
        {
            return false;
        }

        if (getNode().isBlockLevel())
        {
            return false;
        }

        if (!getNode().isFloatAnchored())
        {
            return false;
        }

        // Overflow is reported only when ls reaches or passes the start of the maximum bound.
        if (!hasMax())
        {
            return false;
        }

        return ls >= getMaxBound().getStartIndex(); 
    }

    @Override
    public final  long encodeOffset(long where)
    {
        return getRect().getLocation();
    }

    /**
     * Scans obstacles overlapping [start, start + height) and returns the largest top and the
     * smallest bottom. Example: start 10, height 5, obstacles 0–12 and 14–20 give (14, 12). With no
     * overlap the result is (MIN_VALUE, MAX_VALUE).
     */
    public final IntRange2 findSpan(int start)
    {
        int end = start + getHeight();

        int h1 = Integer.MAX_VALUE;
        int h2 = Integer.MIN_VALUE;
        for (Rectangle obs : getCandidates())
        {
             // Touching edges do not count as overlap. An obstacle ending exactly at start, or
             // starting exactly at end, is ignored.
             boolean ovr = start < obs.getBottom()
                && obs.getY() < end;
            if (ovr)
            {
                h1 = Math.min(h1, obs.getBottom());
                h2 = Math.max(h2, obs.getY());
            }
        }
        return  new IntRange2(h2, h1);
    }
}

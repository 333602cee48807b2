/*
 * Holds one border spec per side of a box and answers questions about the whole set. setSide picks
 * a side from a numeric property key, and getSide picks one by name through SIDE_NAMES, whose
 * order (top, left, bottom, right) matches its switch cases. The static helpers isEmpty, isVisible
 * and sameDistance treat a null spec as absent, so callers can pass sides that were never set.
 * getMaxWidth and isSameStyle are built on those helpers.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.Text2;

public final class BorderSet2
{
    /**
     * The index of each name here is the case number used in getSide, so reordering the names
     * would make getSide return the wrong side.
     */
    public static final StringIndexMap SIDE_NAMES = new StringIndexMap("top", "left", "bottom", "right");
    public BorderSpec2 top;
    public BorderSpec2 left;
    public BorderSpec2 bottom;
    public BorderSpec2 right;

    /**
     * A border counts as empty when it is missing, when its attributes equal BorderSpec2.DEFAULT,
     * or when hasParentBorder() reports true.
     */
    public static boolean isEmpty(BorderSpec2 border)
    {
        return (border == null) || (border.equalsAttributes(BorderSpec2.DEFAULT)) || (border.hasParentBorder());
    }

    public static boolean isVisible(BorderSpec2 border)
    {
        return (!isEmpty(border)) && (border.hasStyle());
    }

    /**
     * A null side counts as distance 0, so a null border and a border with distance 0 compare
     * equal.
     */
    public static boolean sameDistance(BorderSpec2 borderA, BorderSpec2 borderB)
    {
        int distA = borderA == null ? 0 : borderA.getDistance();
        int distB = borderB == null ? 0 : borderB.getDistance();
        return distA == distB;
    }

    /**
     * Four distinct keys map to each side. The cast runs only on a matching key, so a non-null
     * object of another type throws ClassCastException there. Any other key returns false and
     * changes nothing.
     */
    public final boolean setSide(int key, Object border)
    {
        switch (key)
        {
            case 1350:
            case 2130:
            case 3110:
            case 4106:
                this.top = ((BorderSpec2)border);
                break;
            case 1360:
            case 2140:
            case 3120:
            case 4107:
                this.left = ((BorderSpec2)border);
                break;
            case 1370:
            case 2150:
            case 3130:
            case 4108:
                this.bottom = ((BorderSpec2)border);
                break;
            case 1380:
            case 2160:
            case 3140:
            case 4109:
                this.right = ((BorderSpec2)border);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Throws IllegalStateException for any name whose index in SIDE_NAMES is not 0 to 3.
     */
    public final BorderSpec2 getSide(String side)
    {
        switch (SIDE_NAMES.indexOf(side))
        {
            case 0:
                return this.top;
            case 1:
                return this.left;
            case 2:
                return this.bottom;
            case 3:
                return this.right;
        }
        throw new IllegalStateException(Text2.format("Unexpected side value '{0}'", side));
    }

    /**
     * Returns the first non-null side in the order top, left, bottom, right, or null when all four
     * are unset.
     */
    public final BorderSpec2 getFirstSide()
    {
        if (this.top != null) {
            return this.top;
        }
        if (this.left != null) {
            return this.left;
        }
        if (this.bottom != null) {
            return this.bottom;
        }
        if (this.right != null) {
            return this.right;
        }
        return null;
    }

    /**
     * Comparing neighbouring pairs is enough because equal distances chain. For example, distances
     * 2, 2, 2, 0 fail at the bottom and right pair.
     */
    public final boolean isSameStyle()
    {
        return (sameDistance(this.top, this.left)) && (sameDistance(this.left, this.bottom)) && (sameDistance(this.bottom, this.right));
    }

    /**
     * Starts at -Float.MAX_VALUE, so when no side is both visible and dotted that value is
     * returned rather than 0. For example, visible dotted top and right sides with base lengths 3
     * and 5 give 5.
     */
    public final float getMaxWidth()
    {
        float num = -3.4028235E+38F;
        if ((isVisible(this.top)) && (this.top.isDotted())) {
            num = Math.max(num, this.top.getBaseLength());
        }
        if ((isVisible(this.left)) && (this.left.isDotted())) {
            num = Math.max(num, this.left.getBaseLength());
        }
        if ((isVisible(this.bottom)) && (this.bottom.isDotted())) {
            num = Math.max(num, this.bottom.getBaseLength());
        }
        if ((isVisible(this.right)) && (this.right.isDotted())) {
            num = Math.max(num, this.right.getBaseLength());
        }
        return num;
    }
}

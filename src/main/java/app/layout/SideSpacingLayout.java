/*
 * Writes the ODF padding, margin and border attributes for one page-layout side at a time. Padding
 * and margin come from the side's width, its border distance and line width, a limit for top and
 * bottom, and the gutter. applyAllSides writes top, bottom, left and right in that order, then the
 * shadow, through the OdfDocumentWriter. The limits, flags, gutter and direction have to be set
 * before any side is applied, because applySide reads them directly.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.Text2;
import app.core.UnitConverter2;

public final class SideSpacingLayout extends BoxEdges {

    private static final StringIndexMap VERTICAL_SIDES = new StringIndexMap("top", "bottom");

    private OdfDocumentWriter context;

    private String topValue, bottomValue, leftValue, rightValue;

    private int direction = 0;

    private boolean topFlag, bottomFlag;

    /**
     * Integer.MIN_VALUE marks an unset limit. applySide checks for the same value when reading a
     * side width.
     */
    private int leadingLimit = Integer.MIN_VALUE;

    private int trailingLimit = Integer.MIN_VALUE;

    /**
     * Page-layout values the styles writer collects before writing them: each is written as it
     * is, and null writes nothing.
     */
    public String numFormat, printOrientation, pageWidth, pageHeight;

    private String writingMode;

    public String getWritingMode() {
        return writingMode;
    }

    public void setWritingMode(String value) {
        writingMode = value;
    }

    public void setDirection(int value) {
        direction = value;
    }

    public SideSpacingLayout(OdfDocumentWriter context) {
        this.context = context;
    }

    public void setTrailingLimit(int trailingLimit) {
        this.trailingLimit = trailingLimit;
    }

    private int gutter;

    public void setGutter(int gutter) {
        this.gutter = gutter;
    }

    public void setLeadingLimit(int leadingLimit) {
        this.leadingLimit = leadingLimit;
    }

    public void applySide(String sideName) {
        int space = getSideWidth(sideName);
        int min;
        // Only top and bottom have limits; left, right and any other name get Integer.MIN_VALUE.
        switch (VERTICAL_SIDES.indexOf(sideName)) {
            case 0:
                min = this.leadingLimit;
                break;
            case 1:
                min = this.trailingLimit;
                break;
            default:
                min = Integer.MIN_VALUE;
                break;
        }
        // A top or bottom flag set through setTopFlag or setBottomFlag forces limit-based
        // placement for that side.
        boolean didUseExtra = ("top".equals(sideName) && this.topFlag) || ("bottom".equals(sideName) && this.bottomFlag);
        int targetWidth = space;
        // A side without its own width falls back to 1440
        if (targetWidth == Integer.MIN_VALUE) {
            targetWidth = 1440;
        }
        // The gutter (page setup 2240) widens the left margin, the binding edge.
        if ("left".equals(sideName)) {
            targetWidth += this.gutter;
        }
        BorderSpec2 border = getStyleMap().getSide(sideName);
        int innerWidth = 0;
        int remaining = min;
        if (border != null) {
            // Default placement starts from the limit. Otherwise the start is the side's width,
            // after the 1440 fallback and the gutter.
            boolean defaultPlacement = didUseExtra || (space <= min);
            if (!defaultPlacement)
                remaining = targetWidth;
            int offset = UnitConverter2.toTwentieths(border.getDistance());
            int lineWidth = UnitConverter2.toTwentieths(border.getWidthValue());
            // A negative start, such as the unset limit, becomes distance minus line width.
            // Otherwise both are subtracted: a start of 1440 with distance 100 and width 20 gives
            // 1320.
            if (remaining < 0) {
                remaining = offset - lineWidth;
            } else {
                remaining -= offset + lineWidth;
                // A double border that is not in default placement loses two more line widths, so
                // 1320 becomes 1280 with a width of 20.
                if ("double".equals(ShapeNames.borderStyleName(border.getStyle())) && !defaultPlacement) {
                    int ownerEdge = remaining - (lineWidth * 2);
                    remaining = ownerEdge;
                }
            }
            // Direction 1 puts the distance in the margin and keeps the computed amount as
            // padding. Any other direction swaps the two.
            if (this.direction == 1) {
                innerWidth = offset;
            } else {
                innerWidth = remaining;
                remaining = offset;
            }
        } else if (!didUseExtra || min == Integer.MIN_VALUE) {
            innerWidth = targetWidth;
            remaining = 0;
        } else {
            innerWidth = min;
            remaining = 0;
        }
        // Only the padding is raised to zero here; the margin is written as computed.
        if (remaining < 0) {
            remaining = 0;
        }
        OdfXmlWriter xmlWriter = context.getXmlWriter();
        // The attributes are written in this order: padding, the border only when visible, margin,
        // then border line width.
        xmlWriter.writeNonEmptyAttribute(Text2.format("fo:padding-{0}", sideName), context.formatTwips(remaining));
        if (BorderSet2.isVisible(border)) {
            context.writeBorder(getStyleMap(), sideName);
        }
        xmlWriter.writeNonEmptyAttribute(Text2.format("fo:margin-{0}", sideName), context.formatTwips(innerWidth));
        context.writeBorderLineWidth(getStyleMap(), sideName);
    }

    public void setBottomFlag() {
        this.bottomFlag = true;
    }

    public void setTopFlag() {
        this.topFlag = true;
    }

    public void applyAllSides() {
        applySide("top");
        applySide("bottom");
        applySide("left");
        applySide("right");
        context.writeShadow(getStyleMap());
    }
}

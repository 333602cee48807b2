package app.layout;

import app.core.Rect2;

/**
 * The borders of a framed region as PageRenderer draws them: the frame's bounds, its four sides,
 * and whether they are drawn over the content (foreground) or before it.
 */
public final class FrameBorder {
    private final Rect2 bounds;
    private final BorderSpec2 leftBorder;
    private final BorderSpec2 topBorder;
    private final BorderSpec2 rightBorder;
    private final BorderSpec2 bottomBorder;
    private final boolean foreground;

    public FrameBorder(Rect2 bounds, BorderSpec2 leftBorder, BorderSpec2 topBorder, BorderSpec2 rightBorder,
            BorderSpec2 bottomBorder, boolean foreground) {
        this.bounds = bounds;
        this.leftBorder = leftBorder;
        this.topBorder = topBorder;
        this.rightBorder = rightBorder;
        this.bottomBorder = bottomBorder;
        this.foreground = foreground;
    }

    public Rect2 getBounds() {
        return bounds;
    }

    public BorderSpec2 getLeftBorder() {
        return leftBorder;
    }

    public BorderSpec2 getTopBorder() {
        return topBorder;
    }

    public BorderSpec2 getRightBorder() {
        return rightBorder;
    }

    public BorderSpec2 getBottomBorder() {
        return bottomBorder;
    }

    /** Drawn over the region's content rather than before it. */
    public boolean isForeground() {
        return foreground;
    }
}

/*
 * Lays out a horizontal run of SpacingMetrics children centered on x = 0. Each attached child is
 * placed at the running offset, which then grows by the child's base size. The run rectangle is
 * then widened and re-centered. getChildPosition predicts that rectangle without changing
 * anything, and copyWith starts a new run below this one.
 */
package app.layout;

import app.core.PointPacker;
import app.core.Rect2;

public final class TextRunLayout extends ShapeBase2
{
    public TextRunLayout(final long n) {
        super(n);
    }
    
    @Override
    public final void attachChild(final SpacingMetrics spacingMetrics) {
        // Height becomes the larger of the current height and the child's scaled width. Only
        // visible children widen the extent, to cover offset through offset plus scaled height.
        // Example: extent -10 to 10, offset 5, scaled height 20 give -10 to 25, width 35, center
        // 7.5, so shift gets -7.5 and the new rectangle starts at -17.5.
        final float max = Math.max(this.getPosition().getHeight(), spacingMetrics.getScaledWidth());
        float left = this.getPosition().getLeft();
        float right = this.getPosition().getRight();
        if (spacingMetrics.isVisible()) {
            left = Math.min(left, this.getOffset());
            right = Math.max(right, this.getOffset() + spacingMetrics.getScaledHeight());
        }
        final float width = right - left;
        final float center = (left + right) / 2.0f;
        // The child's packed position is recorded before the offset advances past it.
        spacingMetrics.setExtra(PointPacker.packFloats(this.getOffset(), this.getPosition().getY()));
        this.getChildren().add(spacingMetrics);
        this.setOffset(this.getOffset() + spacingMetrics.getBaseSize());
        this.shift(-center);
        this.setPosition(new Rect2(-width / 2.0f, this.getPosition().getY(), width, max));
    }
    
    @Override
    public final Rect2 getChildPosition(final SpacingMetrics spacingMetrics) {
        // Repeats attachChild's arithmetic exactly so the prediction matches the real placement.
        final float max = Math.max(this.getPosition().getHeight(), spacingMetrics.getScaledWidth());
        float left = this.getPosition().getLeft();
        float right = this.getPosition().getRight();
        if (spacingMetrics.isVisible()) {
            left = Math.min(left, this.getOffset());
            right = Math.max(right, this.getOffset() + spacingMetrics.getScaledHeight());
        }
        final float width = right - left;
        return new Rect2(-width / 2.0f, this.getPosition().getY(), width, max);
    }
    
    @Override
    public final ShapeBase2 copyWith(final boolean floating, final float gap) {
        if (floating) {
            return new FloatingRowLayout(PointPacker.packFloats(0.0f, this.getPosition().getBottom() + gap));
        }
        return new TextRunLayout(PointPacker.packFloats(0.0f, this.getPosition().getBottom() + gap));
    }
}

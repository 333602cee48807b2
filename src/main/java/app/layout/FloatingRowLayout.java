/*
 * Layout that places children one after another, moving leftward from a running offset, and keeps
 * its own box centered on zero. attachChild widens the box to cover each visible child, places the
 * child, moves the offset by the child's base size and shifts the whole layout. getChildPosition
 * computes the same box without changing any state.
 */
package app.layout;

import app.core.PointPacker;
import app.core.Rect2;

public final class FloatingRowLayout extends ShapeBase2 {

  public FloatingRowLayout(long id) {
    super(id);
  }

  @Override
  public final void attachChild(SpacingMetrics child) {
      // Height grows to the child's scaled width when that is larger. Only visible children widen
      // the left/right span.
      float height = Math.max(this.getPosition().getHeight(), child.getScaledWidth());
      float left = this.getPosition().getLeft();
      float right = this.getPosition().getRight();
      if(child.isVisible()) {
        left = Math.min(left, this.getOffset() - child.getScaledHeight());
        right = Math.max(right, this.getOffset());
      }

      float width = right - left;
      float center = (left + right) / 2.0F;
      // The child is placed at the offset minus its scaled height, at the layout's current Y.
      child.setExtra(PointPacker.packFloats(this.getOffset() - child.getScaledHeight(), this.getPosition().getY()));
      this.getChildren().add(child);
      this.setOffset(this.getOffset() - child.getBaseSize());
      // Example: widening to left -30 and right 10 gives width 40 and center -10. The layout is
      // shifted by +10, and the box becomes x -20, width 40.
      this.shift(-center);
      this.setPosition(new Rect2(-width / 2.0F, this.getPosition().getY(), width, height));
  }

  @Override
  public final Rect2 getChildPosition(SpacingMetrics child) {
    float height = Math.max(this.getPosition().getHeight(), child.getScaledWidth());
    float left = this.getPosition().getLeft();
    float right = this.getPosition().getRight();
    if(child.isVisible()) {
      left = Math.min(left, this.getOffset() - child.getScaledHeight());
      right = Math.max(right, this.getOffset());
    }

    float width = right - left;
    return new Rect2(-width / 2.0F, this.getPosition().getY(), width, height);
  }

  @Override
  public final ShapeBase2 copyWith(boolean flag, float spacing) {
    // The copy is a new text-run layout that starts just below this one's bottom, moved down by
    // spacing; the flag is not used.
    return new TextRunLayout(PointPacker.packFloats(0.0F, this.getPosition().getBottom() + spacing));
  }
}

/*
 * Holds a target node and bounds. apply writes the bounds' width into the target's height, its
 * height into the target's width, and then sets the bounds as the target's initial bounds.
 */
package app.layout;

import app.core.Rect2;

public final class ShapeBinder {

  public Rect2 bounds;
  public LayoutNode11 target;

  public ShapeBinder(LayoutNode11 target) {
    this.target = target;
  }

  public final void setBounds(Rect2 bounds) {
    this.bounds = bounds;
  }

  /**
   * setBounds must run first, since apply reads the bounds field.
   */
  public final void apply() {
    this.target.setHeight(this.bounds.getWidth());
    this.target.setWidth(this.bounds.getHeight());
    this.target.setInitialBounds(this.bounds);
  }

  public final Rect2 getBounds() {
    return this.bounds;
  }
}

package app.core;

/**
 * Keeps two clip regions; the effective source is their intersection.
 */
public final class ShapeEditor extends CachedDocument implements ThrowingRunnable {

  public ClipRegion secondary;

  public ClipRegion primary;

  public ShapeEditor(Rect2 source) {
    super(source);
  }

  @Override
  public final ClipRegion openSource() {
    // no source ever, so no source must be returned.
    if (secondary == null && primary == null) return null;

    // return a copy to be paranoid.
    if (secondary == null) return primary.copy();
    // With both present, the intersection is built on a copy, so secondary is left unchanged.
    if (primary == null) return secondary.copy();
    ClipRegion source = secondary.copy();
    source.intersect(primary);
    return source;
  }

  @Override
  public final void execute() {
    clearPrimary();
    clearSecondary();
  }

  /**
   * Only the primary region is dropped; secondary survives a reset.
   */
  public final void reset() {
    clearPrimary();
    invalidate();
    disposeAll();
  }

  /**
   * The effect shares the live region objects, so releasing them here also affects the snapshot.
   */
  public final ColorReplaceEffect snapshot() {
    // make a shallow copy of the internal state.
    return new ColorReplaceEffect(primary, secondary, getCached());
  }

  public final void merge() {
    // combine the primary region into the secondary one.
    if (secondary == null) {
      // If primary is null, secondary stays null as well.
      secondary = primary != null ? primary.copy() : null;
    } else if (primary != null) {
      secondary.intersect(primary);
    }
    clearPrimary();
  }

  public final void clearSecondary() {
    // free the shape.
    if (secondary != null) secondary.release();
    // ensure, that we don't hold
    // on a pointer to the shape
    secondary = null;
  }

  public final void clearPrimary() {
    // free the shape.
    if (primary != null) primary.release();
    // ensure, that we don't hold
    // on a pointer to the shape
    primary = null;
  }

  public final void applyEdit(final ClipRegion pathRegion, final int modificationType) {
    // Types 1 to 4 start from the source bounds, and type 5
    // needs no start. Other types leave primary unchanged but still repaint.
    if (primary == null) {
      switch (modificationType) {
        case 2 :
        case 3 :
        case 4 : {
          // start from the bounds
          primary = new ClipRegion(source);
          break;
        }
        case 1 : {
          // start from the bounds
          primary = new ClipRegion(source);
          break;
        }
      }
    }

    switch (modificationType) {
      case 1 : {
        primary.intersect(pathRegion);
        break;
      }
      case 2 : {
        primary.union(pathRegion);
        break;
      }
      case 3 : {
        primary.xor(pathRegion);
        break;
      }
      case 4 : {
        primary.subtract(pathRegion);
        break;
      }
      case 5 : {
        // replace the primary path by a copy of the supplied one.
        clearPrimary();
        // The region is copied, so the caller keeps ownership of pathRegion.
        primary = pathRegion.copy();
        break;
      }
    }

    // trigger a repaint, and dispose
    // current images.
    invalidate();
    disposeAll();
  }

  public final void restore(ColorReplaceEffect meta) {
    // restore the state of the meta attributes, by
    // restoring the paths supplied by these objects.

    // free the shape.
    clearPrimary();
    clearSecondary();

    // restore the attributes.
    primary = meta.getPrimary();
    secondary = meta.getSecondary();
    setCached(meta.getCached());

    // dispose current images.
    disposeAll();
  }

  public final void applyFloatEdit(long float64) {
    // A zero offset returns early, with no repaint.
    if (PointPacker.isZero(float64)) return;

    // only the primary path is moved.
    if (primary == null) return;

    // the low 32 bits hold the x offset as float bits.
    primary.translate(Float.intBitsToFloat((int) float64), PointPacker.unpackY(float64));

    // trigger a repaint, and dispose
    // current images.
    invalidate();
    disposeAll();
  }
}

/*
 * Holds shape display options: visibility, a lock, a zoom percent defaulting to 150, and two
 * ParaContext objects for line and effect properties that are created on first access. deepCopy
 * combines a shallow clone with copy() results for both contexts and the extensions. suppressed
 * only turns on: setSuppressed sets it, and reset leaves it unchanged.
 */
package app.layout;


public final class ShapeOptions extends ExtendableElement implements Cloneable {
  public ParaContext lineProperties;
  public boolean visible;
  public ParaContext effectProperties;
  public int zoomPercent = 150;
  public boolean locked;
  public boolean suppressed = false;

  public final boolean isSuppressed() {
    return this.suppressed;
  }

  public final Object cloneSelf() {
    try {
      return this.clone();
    } catch (CloneNotSupportedException ex) {
      throw new IllegalStateException((Throwable)ex);
    }
  }

  public final boolean isLocked() {
    return this.locked;
  }

  public final boolean isVisible() {
    return this.visible;
  }

  public final void setSuppressed() {
    this.suppressed = true;
  }

  /**
   * Puts the bars back to their defaults: hidden, unlocked, gap 150, no line or effect properties.
   */
  public final void reset() {
    this.visible = false;
    this.locked = false;
    this.zoomPercent = 150;
    this.lineProperties = null;
    this.effectProperties = null;
  }

  /**
   * Never returns null; the first call allocates an empty ParaContext.
   */
  public final ParaContext getEffectProperties() {
    if (this.effectProperties == null) {
      this.effectProperties = new ParaContext();
    }

    return this.effectProperties;
  }

  /**
   * Follows the same lazy rule as getEffectProperties: it never returns null, and the first call
   * allocates.
   */
  public final ParaContext getLineProperties() {
    if (this.lineProperties == null) {
      this.lineProperties = new ParaContext();
    }

    return this.lineProperties;
  }

  public final ShapeOptions deepCopy() {
    ShapeOptions copy = (ShapeOptions)this.cloneSelf();
    // A context that is still null stays null in the copy, because the clone already holds null
    // there.
    if (this.lineProperties != null) {
      copy.lineProperties = this.lineProperties.copy();
    }

    if (this.effectProperties != null) {
      copy.effectProperties = this.effectProperties.copy();
    }

    copy.setExtensions(this.copyExtensions());
    return copy;
  }

  public final void setZoomPercent(int zoom) {
    // Values outside 0..500 are ignored without error, so setZoomPercent(600) on a new instance
    // leaves the value at 150.
    if (zoom >= 0 && zoom <= 500) {
      this.zoomPercent = zoom;
    }

  }

  public final void setLocked(boolean locked) {
    this.locked = locked;
  }

  public final void setVisible(boolean visible) {
    this.visible = visible;
  }

  public final int getZoomPercent() {
    return this.zoomPercent;
  }
}

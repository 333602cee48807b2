package app.core;

/**
 * Holds a reference together with a fixed flag and a done marker that can only be set.
 */
public final class FlaggedRef {

  public boolean
      done       ;

  public StrokeStyle
      ref        ;

  public boolean
      flagged    ;

  /**
   * No method changes flagged or ref after construction.
   */
  public FlaggedRef(StrokeStyle ref, boolean flagged) {
    this.ref = ref;
    this.flagged = flagged;
  }

  /**
   * No method resets done to false; only a direct field write can.
   */
  public final void markDone() {
    done = true;
  }

  public final boolean isDone() {
    return done;
  }
  
  public final boolean isFlagged() {
    return flagged;
  }

  public final StrokeStyle getRef() {
    return ref;
  }

} // end class FlaggedRef

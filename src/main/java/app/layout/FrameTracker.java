package app.layout;

/**
 * Dispatches an element to one of two implementations, chosen by
 * {@link #accepts}.
 */
public abstract class FrameTracker {

    /** Invoked after {@link #reset} when {@link #accepts} returns false. */
    public abstract void executeFirst(DocumentElement e, StyleProperties2 rp, int beforeCount) throws Exception;

    /** Invoked when {@link #accepts} returns true. */
    public abstract void executeSecond(DocumentElement e, StyleProperties2 rp, int beforeCount)
        throws Exception;
    /** Called before {@link #executeFirst}. */
    public abstract void reset() throws Exception;
    /** Chooses the implementation that {@link #run} dispatches to. */
    public abstract boolean accepts(DocumentElement e, StyleProperties2 rp) throws Exception;

    /**
     * Resolves the element's run style, then dispatches to {@link #executeSecond}
     * when accepted, or resets and dispatches to {@link #executeFirst} otherwise.
     */
    public final void run(DocumentElement e, StyleProperties2 rp, int beforeCount) throws Exception {

        // Called for its effect; the result is not used.
        RunStyleResolver.forSource(e).isRightToLeft ();

        if (this.accepts(e, rp)) {
            this.executeSecond (e, rp, beforeCount);
        } else {
            this.reset();
            this.executeFirst(e, rp, beforeCount);
        }
    }
}

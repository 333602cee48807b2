package app.layout;

public final class DispatchNode extends SubtitleLine {
    public DispatchNode(final Parent parent) {
        super(parent);
    }

    /**
     * Rendering draws nothing itself; it only hands this node to the listener's xref callback.
     */
    @Override
    public final void render(final Listener listener) throws Exception {
        listener.onXref(this);
    }

    /** Whether the item shows: a hidden item (a check box without a symbol) is skipped. */
    public final boolean isVisible() {
        return !getItem().isHidden();
    }
}

/*
 * A subtitle line whose render call simply hands itself to the listener's onYield.
 */
package app.layout;

public final class AcceptingNode extends SubtitleLine {
    public AcceptingNode(Parent pf2) {
        super(pf2);
    }

    @Override
    public final void render(Listener h) throws Exception {
        h.onYield(this);
    }
}

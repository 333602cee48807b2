/*
 * A subtitle line whose render just passes itself to the listener's onUnit callback.
 */
package app.layout;

public final class VisitNode extends SubtitleLine {
    public VisitNode(Parent part) {
        super(part);
    }

    @Override
    public final void render(Listener visitor) throws Exception {
        visitor.onUnit(this);
    }

}

package app.layout;

public final class VisitNode extends SubtitleLine {
    public VisitNode(Parent part) {
        super(part);
    }

    @Override
    public final void accept(Listener visitor) throws Exception {
        visitor.onUnit(this);
    }

}

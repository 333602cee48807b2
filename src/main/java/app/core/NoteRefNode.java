package app.core;

/**
 * A reference to a footnote or endnote, pointing at the note's tagged fragment by id.
 */
public class NoteRefNode implements Visitable {
    public final int refId;
    public Visitable parent;

    public NoteRefNode(int refId) {
        this.refId = refId;
    }

    public final int getRefId() {
        return refId;
    }

    @Override
    public void accept(Visitable parent) {
        this.parent = parent;
    }

    @Override
    public void visit(NodeVisitor visitor) {
        visitor.visitNoteRef(this);
    }
}

package app.core;

/**
 * A reference to a footnote or endnote, pointing at the note's tagged fragment by id.
 */
public class NoteRefNode {
    public final int refId;

    public NoteRefNode(int refId) {
        this.refId = refId;
    }

    public final int getRefId() {
        return refId;
    }
}

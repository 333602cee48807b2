package app.layout;

/**
 * Follows the reference positions of one note story (footnotes or endnotes) while
 * DocumentRangeWriter splits a run. The writer only asks where the next reference lies and moves
 * past it; it looks the note up and writes it itself, so a passed entry needs no handling here.
 */
public final class NotePositionTracker extends AttributeHandler {
    @Override
    public final void process(OleConverter converter, int index) {
        // Passing the entry is all: the note at this position is written by the caller.
    }
}

package app.layout;

/**
 * Writes the custom reference mark of a WordML footnote or endnote. Such a note is written with
 * w:suppressRef, and its own mark text follows the closed note element inside the same run.
 */
public final class NoteReferenceWriter {
    private NoteReferenceWriter() {
    }

    public static void write(RevisionWriter writer, Footnote footnote) {
        writer.writeStatement("w:t", footnote.getLabel());
    }
}

package app.layout;

/*
 * Reads a footnote (\footnote) group: the note is placed at the current position and its text is
 * read into it until the group ends. An auto-numbered note (its \chftn mark came just before)
 * keeps an empty label; a note with its own mark has none.
 */
public final class FootnoteHandler extends ControlWordHandler {

    public Footnote note;

    public FootnoteHandler(final ParagraphLog owner, final boolean autoNumbered) {
        super(owner);
        final DocumentEditor2 builder = getBuilder();
        this.note = new Footnote(getDocument(), 0, autoNumbered, autoNumbered ? "" : null,
                builder.getAppState().buildParagraphProps());
        builder.appendNode(this.note);
        owner.getValueCache().initialize();
    }

    @Override
    public final void finish() throws Exception {
        getBuilder().finishHyperlink(this.note);
    }
}

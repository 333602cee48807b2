package app.layout;

/*
 * Reads a footnote (\footnote) group: the note is placed at the current position and its text is
 * read into it until the group ends. An auto-numbered note (its \chftn mark came just before)
 * keeps an empty label; a note with its own mark has none.
 */
public final class FootnoteHandler extends ControlWordHandler {

    public final boolean autoNumbered;
    public Footnote note;

    public FootnoteHandler(final ParagraphLog owner, final boolean autoNumbered) {
        super(owner);
        this.autoNumbered = autoNumbered;
    }

    @Override
    public final void initialize() throws Exception {
        final DocumentEditor2 builder = getBuilder();
        this.note = new Footnote(getDocument(), 0, autoNumbered, autoNumbered ? "" : null,
                builder.getAppState().buildParagraphProps());
        builder.appendNode(this.note);
        owner.getValueCache().initialize();
    }

    /** Only the footnote group itself (type 80) closes the note; other groups go to the base. */
    @Override
    public final void finish() throws Exception {
        if (getCurrentType().getType() == 80 && this.note != null) {
            getBuilder().finishHyperlink(this.note);
            this.note = null;
        } else {
            super.finish();
        }
    }
}

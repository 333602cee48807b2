/*
 * Ties together the helpers that lay out a metafile document for one session. The constructor
 * builds a font measurer from the document input and a line layout on that measurer. It then
 * creates page, table, frame, span and image helpers, each of which receives this engine, so they
 * reach one another and the session through its getters. execute runs the frame pass and then
 * completes the page layout.
 */
package app.core;

public final class LayoutEngine implements ExecutableStep {
    public MetafileReader2 document;
    public StreamContext session;
    public FontDataReader measurer;
    public PacketHeader lineLayout;
    public PageLayout pageLayout;
    public PathReader tableLayout;
    public TextBlockRenderer frameLayout;
    public RecordPainter spanLayout;
    public PictureReader imageLayout;
    public UnitConverter options;

    public LayoutEngine(MetafileReader2 document, StreamContext session) {
        this.document = document;
        this.session = session;
        // The measurer must exist before the line layout, because the line layout is built on it.
        this.measurer = new FontDataReader(this.document.getInput());
        this.lineLayout = new PacketHeader(this.measurer);
        this.pageLayout = new PageLayout(this);
        this.tableLayout = new PathReader(this);
        this.frameLayout = new TextBlockRenderer(this);
        this.spanLayout = new RecordPainter(this);
        this.imageLayout = new PictureReader(this);
        this.options = new UnitConverter();
    }

    public final Listener getSheet() {
        return this.session.getSink();
    }

    public final UnitConverter getOptions() {
        return this.options;
    }

    public final MetafileReader2 getDocument() {
        return this.document;
    }

    public final PathReader getTableLayout() {
        return this.tableLayout;
    }

    public final PageLayout getPageLayout() {
        return this.pageLayout;
    }

    public final FontDataReader getMeasurer() {
        return this.measurer;
    }

    public final PacketHeader getLineLayout() {
        return this.lineLayout;
    }

    @Override
    public final void execute() throws Exception {
        if (this.frameLayout != null) {
            this.frameLayout.execute();
        }
        // The frame layout is cleared after running, so a repeated execute skips the frame pass
        // and getFrameLayout returns null from then on.
        this.frameLayout = null;
        if (this.pageLayout != null) {
            // Page completion runs on every execute call, after the frame pass.
            this.pageLayout.complete();
        }
    }

    public final TextBlockRenderer getFrameLayout() {
        return this.frameLayout;
    }

    public final PictureReader getImageLayout() {
        return this.imageLayout;
    }

    public final StreamContext getSession() {
        return this.session;
    }

    public final RecordPainter getSpanLayout() {
        return this.spanLayout;
    }

    public final void recordMessage(String message) {
        this.session.getSink().onEvent(2, 3, message);
        // Each message goes to the session sink as event (2, 3) and also sets the session to
        // enabled.
        this.session.setEnabled(true);
    }

    public final FilterStream getFontSource() {
        return this.session.getSource();
    }
}

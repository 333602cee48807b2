/*
 * Collects footnote or endnote references while the body is written, then emits the notes
 * themselves after a horizontal rule. In the body, addNoteReference writes a bracketed link and
 * records a PartDescriptor in notes. While writeNotes emits the notes, generating is true, and
 * addNoteReference instead detaches a custom-labelled note's leading run when its text equals the
 * label. During emission, writeStartNote and writeCustomNoteContent write each note's back-link.
 * restoreSavedRun reinserts a detached run once generating is off again.
 */
package app.layout;

import java.util.ArrayList;

import app.core.ListUtils;
import app.core.Text2;

public final class FootnoteHandler2 {

    /**
     * True only inside writeNotes. It switches addNoteReference and restoreSavedRun between body
     * mode and note-emission mode.
     */
    public boolean generating;
    public SpacingAccessor numbering;
    /**
     * Sequence number shared by bookmark names, part names and link targets; it starts at 1 and
     * grows once per body reference.
     */
    public int counter;
    /**
     * Filled in body order by addNoteReference and emptied at the end of writeNotes.
     */
    public ArrayList<PartDescriptor> notes;
    public Renderer context;
    public int kind;
    public HyperlinkSink writer;
    public boolean numberedStyle;
    public BookmarkWriter body;
    public int sectionStart;
    /**
     * Displayed number for auto-numbered notes; it advances only for those, so custom-labelled
     * notes do not use up a number.
     */
    public int autoNumber;
    public PartDescriptor current;
    /**
     * Run removed from a custom-labelled note's first paragraph during emission, kept until
     * restoreSavedRun puts it back.
     */
    public TextRun6 savedRun;
    /**
     * Set as each note starts emitting and cleared once its back-link is written, so each note
     * gets at most one back-link.
     */
    public boolean pendingBookmark;
    public DocumentLineRenderer hyperlinks;

    /**
     * The factories pass kind 1 for footnotes and 0 for endnotes; kind is only written out as the
     * -aw-footnote-type style.
     */
    public FootnoteHandler2(Renderer context, HyperlinkSink writer, BookmarkWriter body, DocumentLineRenderer hyperlinks, int kind, SpacingAccessor numbering, int sectionStart, int autoNumbering, boolean setSectionStart) {
        this.context = context;
        this.writer = writer;
        this.body = body;
        this.hyperlinks = hyperlinks;
        this.kind = kind;
        this.numbering = numbering;
        this.sectionStart = sectionStart;
        counter = 1;
        autoNumber = autoNumbering;
        numberedStyle = setSectionStart;
        notes = new ArrayList<>();
    }

    public static FootnoteHandler2 forFootnotes(Document2 doc, Renderer context, HyperlinkSink writer, BookmarkWriter body, DocumentLineRenderer hyperlinks, int sectionStart, int autoNumbering, boolean setSectionStart) {
        return new FootnoteHandler2(context, writer, body, hyperlinks, 1, doc.getMailMerge(), sectionStart, autoNumbering, setSectionStart);
    }

    public static FootnoteHandler2 forEndnotes(Document2 doc, Renderer context, HyperlinkSink writer, BookmarkWriter body, DocumentLineRenderer hyperlinks, int sectionStart, int autoNumbering, boolean setSectionStart) {
        return new FootnoteHandler2(context, writer, body, hyperlinks, 0, doc.getTableOptions(), sectionStart, autoNumbering, setSectionStart);
    }

    /**
     * Writes the back-link for the note being emitted: a hyperlink to the current descriptor's rel
     * id whose text is its part name, bracketed by open and reset.
     */
    public final void writeNoteContent(CharacterFormat2 format) throws Exception {
        writer.open(current.getRelId(), "", true, false);
        hyperlinks.writeUnbreakableText(format, current.getPartName());
        writer.reset();
    }

    /**
     * Works only outside emission. It reinserts the saved run in front of the note's current first
     * marker and then forgets it; the return value is always 0.
     */
    public final int restoreSavedRun(Footnote item) {
        if (!generating && savedRun != null) {
            item.getFirstParagraph().insertBefore(savedRun, item.getFirstParagraph().getFirstMarker());
            savedRun = null;
        }
        return 0;
    }

    public final int addNoteReference(Footnote footnote) throws Exception {
        int k = 0;
        if (generating) {
            // Check if this is not an automatically numbered footnote
            if (!footnote.isLabelled()) {
                DocumentElement para = footnote.getFirstParagraph();
                // Check if there is a current run of text whose text equals the reference mark of this footnote
                if (para.getFirstMarker() != null
                        && Text2.equalsNullSafe(para.getFirstMarker().getText(), footnote.getLabel())) {
                    // Save the current run and then remove it from the paragraph
                    savedRun = para.getFirstMarker();
                    para.getFirstMarker().removeFromParent();
                }
            }
            return k;
        }

        // Bookmark for the reference itself. With counter 3, a footnote gets _ftnref3 and an
        // endnote _ednref3, the targets of the descriptor's href below.
        body.wrapName(Text2.concatObjects(footnote.getType() == 0 ? "_ftnref" : "_ednref", counter));

        String linkText;
        // Auto-numbered notes show autoNumber formatted by NumberStyleMapper using sectionStart. A
        // custom note shows its own label, so a label * gives [*].
        if (footnote.isLabelled()) {
            linkText = Text2.format("[{0}]",
                    NumberStyleMapper.formatNumberStyled(autoNumber, sectionStart, true));
        } else {
            linkText = Text2.format("[{0}]", footnote.getLabel());
        }

        // With counter 3, a footnote's descriptor holds the part name _ftn3 and the href
        // #_ftnref3, which points back at the bookmark above.
        String partName = Text2.concatObjects(footnote.getType() == 0 ? "_ftn" : "_edn", counter);
        String href = Text2.concatObjects(footnote.getType() == 0 ? "#_ftnref" : "#_ednref", counter);
        PartDescriptor mr = new PartDescriptor(linkText, partName, href, footnote);
        ListUtils.addAndGetIndex(notes, mr);

        // The visible reference links forward, for example to #_ftn3 when counter is 3, and uses
        // the footnote's own formatting.
        writer.open(Text2.concatObjects(footnote.getType() == 0 ? "#_ftn" : "#_edn", counter), "", true, false);
        hyperlinks.writeUnbreakableText(footnote.getFormat(), linkText);
        writer.reset();
        k = 1;

        counter++;
        if (footnote.isLabelled()) {
            autoNumber++;
        }
        return k;
    }

    /**
     * For an auto-numbered note, the back-link is written at the first run, using that run's
     * layout formatting.
     */
    public final void writeStartNote(CharRun run) throws Exception {
        if (pendingBookmark && current.getSerializer().isLabelled()) {
            writeNoteContent(run.getLayoutCache());
            pendingBookmark = false;
        }
    }

    /**
     * Returns at once if no references were collected. Otherwise it writes a styled hr, then one
     * div per collected note in body order, emitting each note's content through the renderer. It
     * finally clears the list, so a later call starts fresh.
     */
    public final void writeNotes() throws Exception {
        generating = true;
        if (notes.size() == 0) {
            generating = false;
            return;
        }

        StyleBuilder3 props;

        context.getStyle().pushNode("hr", 1);

        props = new StyleBuilder3();
        props.addNumber("width", 33.0);
        props.addLength("height", 1.0, 6);
        props.addHex("text-align", "left");
        // The -aw-footnote-* properties come from the accessor chosen by the factory and are
        // written only when numberedStyle is set.
        if (numberedStyle) {
            props.addNumber("-aw-footnote-type", kind);
            props.addNumber("-aw-footnote-numberstyle", numbering.getLeft());
            props.addNumber("-aw-footnote-startnumber", numbering.getTop());
        }

        context.getFormatter().writeStyle(props);
        context.getStyle().appendText("hr");

        for (PartDescriptor mr : notes) {
            current = mr;
            pendingBookmark = true;

            context.getStyle().pushNode("div", 0);
            context.getStyle().addAttribute("id", mr.getContentType());

            // Apply footnote/endnote specific styles. Currently aw-footnote-isauto
            if (numberedStyle) {
                props = new StyleBuilder3();
                // Marks each note div as auto-numbered (1) or custom-labelled (0).
                props.addNumber("-aw-footnote-isauto", (double) (mr.getSerializer().isLabelled() ? 1 : 0));
                context.getFormatter().writeStyle(props);
            }

            context.emit(mr.getSerializer());

            context.getStyle().appendText("div");
            current = null;
        }

        notes.clear();
        generating = false;
    }

    /**
     * For a custom-labelled note, the back-link uses the note's own format instead of a run's.
     */
    public final void writeCustomNoteContent() throws Exception {
        if (pendingBookmark && !current.getSerializer().isLabelled()) {
            writeNoteContent(current.getSerializer().getFormat());
            pendingBookmark = false;
        }
    }
}

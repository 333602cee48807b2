package app.layout;

/**
 * Layout span of a footnote or endnote reference. The layout links it to the story that holds the
 * note's text, its definition.
 */
public final class ParagraphSpan extends CodedElement {
    public Footnote footnote;
    public StoryNode definition;

    public ParagraphSpan(Footnote footnote) {
        super(0);
        this.footnote = footnote;
    }

    public final Footnote getFootnote() {
        return this.footnote;
    }

    public final StoryNode getDefinition() {
        return this.definition;
    }

    @Override
    public final void setBorderRule(StoryNode value) {
        this.definition = value;
    }

    @Override
    public final StoryNode getBorderRule() {
        return this.definition;
    }

    /**
     * A note with its own mark shows that mark. An automatically numbered note shows its number,
     * counted over the notes of the same kind in the document, so the third footnote gives "3".
     */
    @Override
    public final String getText() throws Exception {
        if (!this.footnote.isLabelled()) {
            return this.footnote.getLabel();
        }
        int number = 0;
        for (Object node : this.footnote.getDocument().createIterator(20, true)) {
            Footnote note = (Footnote) node;
            if (note.getType() == this.footnote.getType() && note.isLabelled()) {
                number++;
            }
            if (note == this.footnote) {
                break;
            }
        }
        return Integer.toString(number);
    }

    @Override
    public final Span2 createCopy() throws Exception {
        ParagraphSpan copy = new ParagraphSpan(this.footnote);
        copyStyleTo(copy);
        copy.definition = this.definition;
        return copy;
    }
}

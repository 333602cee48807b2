package app.layout;

import app.core.DateTimeValue;
import app.core.ArgChecks;

/**
 * Document comment element.
 */
public final class Comment extends ContainerElement implements CursorState {

    /**
     * Stays -1 until setRank or setLength assigns a rank.
     */
    public int rank = -1;
    public String initial = "";
    public String author = "";
    public DateTimeValue state = DateTimeValue.EMPTY;
    public int level;
    public boolean open;
    public CharacterFormat2 formatting;

    /**
     * @param doc owning document
     * @param ab run properties
     */
    public Comment(Document3 doc, TextProperties2 ab) {
        super(doc, ab);
        // Each comment takes a fresh mark id from its document as its level.
        this.level = doc.nextMarkId();
    }

    /** Builds a comment with empty author and initial. */
    public Comment(Document3 document3) {
        this(document3, "", "", DateTimeValue.EMPTY);
    }

    /** Builds a comment with the given author, initial and date. */
    public Comment(Document3 document3, String author, String initial, DateTimeValue date) {
        // Chaining to the two-argument constructor assigns the level before author and initial are
        // checked.
        this(document3, new TextProperties2());
        setAuthor(author);
        setInitial(initial);
        this.state = date;

        // The comment mark takes character style 39, the annotation reference (key 50).
        getRunProperties().setJustification(39);
    }

    /**
     * @param author comment author, not null
     */
    public void setAuthor(String author) {
        // A null author is rejected before assignment, so the previous value is kept.
        ArgChecks.checkNotNull(author, "Author");
        this.author = author;
    }

    /**
     * @param initial author initials, not null
     */
    public void setInitial(String initial) {
        ArgChecks.checkNotNull(initial, "Initial");
        this.initial = initial;
    }

    public String getAuthor() {
        return author;
    }

    public String getInitial() {
        return initial;
    }

    public void setState(DateTimeValue state) {
        this.state = state;
    }

    public int getRank() {
        return rank;
    }

    public DateTimeValue getState() {
        return state;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public int getLevel() {
        return level;
    }

    /** Sets the rank and invalidates the parent node. */
    public void setRank(int rank) {
        // A detached comment only stores the rank. An attached one invalidates its parent so the
        // new rank is picked up.
        this.rank = rank;
        if (getParent() != null)
            getParent().invalidate();
    }

    @Override
    @Deprecated
    public int getPosition() {
        return rank;
    }
     
    @Override
    @Deprecated
    public void setPosition(int position) {
        this.level = position;
        if (getParent() != null)
            getParent().invalidate();
    }
    
    @Override
    @Deprecated
    public int getLength() {
        return level;
    }
    
    @Override
    @Deprecated
    public void setLength(int length) {
        // Goes through setRank, so the parent is invalidated as well.
        setRank(length);
    }

    /**
     * The comment's first paragraph, or null when it has none.
     */
    public final DocumentElement getFirstParagraph() {
        return (DocumentElement) getChildAt(8, 0, false);
    }

    /**
     * The comment's last paragraph, or null when it has none.
     */
    public final DocumentElement getLastParagraph() {
        return (DocumentElement) getChildAt(8, -1, false);
    }

    /**
     * The formatting of the comment mark, a view over its run properties made on first request.
     */
    public final CharacterFormat2 getFormatting() {
        if (formatting == null) {
            formatting = new CharacterFormat2(getRunProperties(), getDocument2());
        }
        return formatting;
    }

    /** Whether the comment mark is hidden text (the hidden flag of its run formatting). */
    public final boolean isHidden() {
        return getFormatting().isShadowFlag();
    }

    /**
     * Gives a comment whose initials a reader left unset its initial empty value again, as every
     * constructor does; setInitial never stores null.
     */
    public final void resetInitial() {
        if (this.initial == null) {
            this.initial = "";
        }
    }

    public int getMarkKind() {
        return 4;
    }

    @Override
    public int getNodeType() {
        return 19;
    }

    @Override
    public int visitDecision(DocumentVisitor cv) throws Exception {
        return cv.visitCommentEnd(this);
    }
    @Override
    public int visitEnter(DocumentVisitor cv) throws Exception {
        return cv.visitCommentStart(this);
    }
    
    @Override
    public boolean accept(DocumentVisitor cv) throws Exception {
        // The children are visited between the start and end callbacks, which come through visitEnter
        // and visitDecision.
        return acceptVisitor(cv);
    }
}

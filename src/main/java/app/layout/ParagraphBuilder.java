package app.layout;

import app.core.Formatter;

/**
 * Collects the text of a paragraph together with the units it was built from.
 */
public final class ParagraphBuilder {
    /**
     * Accumulated paragraph text; created on first use.
     */
    public StringBuilder text;
    /**
     * Per-character entries kept in parallel with {@link #text}; created on first use.
     */
    public GlyphRunBuilder nodes;
    /**
     * Units at which the collected content starts and ends; default to the empty cursor.
     */
    public NodeCursor3 startMarker;
    public NodeCursor3 endMarker;
    /**
     * Bounds of the range set by {@link #applyLeftMarker} and {@link #applyStartMarker}.
     */
    public NodeCursor3 leftMarker;
    public NodeCursor3 rightMarker;

    /**
     * Initializes all markers to the shared empty cursor constant.
     */
    public ParagraphBuilder() {
        this.startMarker = NodeCursor3.emptyCursor;
        this.endMarker = NodeCursor3.emptyCursor;
        this.leftMarker = NodeCursor3.emptyCursor;
        this.rightMarker = NodeCursor3.emptyCursor;
    }

    /**
     * Clears accumulated text and resets all markers to their empty state.
     */
    public final void reset() {
        // The buffers are emptied rather than dropped, so later appends reuse them.
        if (this.text != null) {
            this.text.setLength(0);
            this.getNodes().clear();
        }
        this.startMarker = NodeCursor3.emptyCursor;
        this.endMarker = NodeCursor3.emptyCursor;
        this.leftMarker = NodeCursor3.emptyCursor;
        this.rightMarker = NodeCursor3.emptyCursor;
    }

    /**
     * Returns the current length of the accumulated text.
     *
     * @return number of characters in the builder
     */
    public final int length() {
        return this.text != null ? this.text.length() : 0;
    }

    /**
     * Returns the accumulated paragraph text as a string, or an empty string when nothing has been collected.
     *
     * @return the paragraph text so far
     */
    public final String getText() {
        return this.text != null ? this.text.toString() : "";
    }

    /**
     * Once content has started, the unit becomes the end marker. Once a left marker is set,
     * a unit with end kind 6 sets the right marker.
     */
    public final void applyStartMarker(ParserInput unit) {
        // The start marker decides this, not the text length, so a non-character unit after the
        // start still moves the end marker.
        if (!this.startMarker.isEmpty()) {
            this.endMarker = unit.getUnit();
        }
        // The right marker can only follow a left marker, and the left marker is only set before
        // content starts.
        if (!this.leftMarker.isEmpty() && unit.getEnd() == 6) {
            this.rightMarker = NodeCursor3.forEnd(unit.getNode());
        }
    }

    /**
     * Sets the left marker from a unit with end kind 4 while no content has started.
     */
    public final void applyLeftMarker(ParserInput unit) {
        if (this.startMarker.isEmpty() && unit.getEnd() == 4) {
            this.leftMarker = NodeCursor3.forStart(unit.getNode());
        }
    }

    /**
     * Records the unit as the start marker if nothing has been collected yet, and appends its
     * character together with its run when the unit is a character unit.
     */
    public final void appendChar(ParserInput unit) {
        // Only the first unit sets the start marker, even one that adds no character.
        if (!this.hasContent()) {
            this.startMarker = unit.getUnit();
        }
        // End kind 0 adds exactly one character and one entry, so text and nodes stay aligned.
        if (unit.getEnd() == 0) {
            this.getText_builder().append(unit.getChar());
            // For a character unit, getNode() must be a TextRun6, or the cast throws.
            this.getNodes().add(new Glyph(unit.getChar(), new RunSource((TextRun6) unit.getNode())));
        }
    }

    /**
     * Appends content from another paragraph builder, clearing the source afterwards.
     */
    public final void appendFrom(ParagraphBuilder other) {
        if (!other.hasContent()) {
            return;
        }
        // A non-empty target keeps its own start. The end always becomes the other builder's end.
        if (!this.hasContent()) {
            this.startMarker = other.startMarker;
        }
        this.endMarker = other.endMarker;
        Formatter.appendNonNull(this.getText_builder(), other.getText());
        for (int i = 0; i < other.getNodeList().count(); i++) {
            this.getNodes().add(other.getNodeList().get(i));
        }
        // The content is moved, not shared: the source ends empty, with all its markers reset.
        other.reset();
    }

    /**
     * Created on first call, so even a read on an empty builder allocates the list.
     */
    public final GlyphRunBuilder getNodes() {
        if (this.nodes == null) {
            this.nodes = new GlyphRunBuilder();
        }
        return this.nodes;
    }

    public final StringBuilder getText_builder() {
        if (this.text == null) {
            this.text = new StringBuilder();
        }
        return this.text;
    }

    /**
     * True if at least one character was appended or if a start or end marker is set.
     */
    public final boolean hasContent() {
        return this.length() > 0 || !this.startMarker.isEmpty() || !this.endMarker.isEmpty();
    }

    /**
     * Returns the range between the left and right markers.
     */
    public final NodeRange3 getRange() {
        return new NodeRange3(this.leftMarker, this.rightMarker);
    }

    /**
     * Returns the node list for the accumulated text, or an empty set if no nodes were built.
     */
    public final TextSegments getNodeList() {
        return this.nodes != null ? this.nodes.build() : TextSegments.s_empty;
    }

    /**
     * Appends a character with default text properties.
     */
    public final void appendCharNode(char ch) {
        this.getText_builder().append(ch);
        this.getNodes().append(ch, new TextProperties2());
    }

    /**
     * Returns the range between the start and end markers.
     */
    public final NodeRange3 getMarkers() {
        return new NodeRange3(this.startMarker, this.endMarker);
    }

    /**
     * Adapter that exposes the {@link TextRun6} as a {@link SourceProvider2}.
     */
    public static final class RunSource implements SourceProvider2 {
        public TextRun6 source;

        @Override
        public final TextProperties2 openStream() {
            // Properties are built afresh from the run, with argument 1, on each call.
            return StyleResolver3.buildProperties(this.source, 1);
        }

        public RunSource(TextRun6 source) {
            this.source = source;
        }
    }
}

package app.layout;

/**
 * A tab-stop marker that carries an alignment and a position.
 */
public final class TabStop2 extends MarkerSymbol {
    public int alignment;

    public int position;

    /**
     * Any tab position outside 0..2 throws IllegalStateException; values 0..2 are used unchanged.
     */
    public static TabStop2 readTabStop(TabStop tabStop) {
        int alignment2 = 0;
        switch (tabStop.getTabPosition()) {
            case 0:
                alignment2 = 0;
                break;
            case 1:
                alignment2 = 1;
                break;
            case 2:
                alignment2 = 2;
                break;
            default:
                throw new IllegalStateException("Unexpected alignment value.");
        }
        TabStop2 result = new TabStop2(alignment2, tabStop.getTabLeader());
        int spacing;
        // Leader mapping: 0→1, 1→2, 2→5, 3→0, 4→3. Any other value throws IllegalStateException.
        switch (tabStop.getTabAlignment()) {
            case 0:
                spacing = 1;
                break;
            case 1:
                spacing = 2;
                break;
            case 2:
                spacing = 5;
                break;
            case 3:
                spacing = 0;
                break;
            case 4:
                spacing = 3;
                break;
            default:
                throw new IllegalStateException("Unexpected leader character value.");
        }
        result.setSpacing(spacing);
        return result;
    }

    @Override
    public final Span2 createCopy() throws Exception {
        // The copy carries the alignment, the position, the getCount() value and the style.
        TabStop2 result = new TabStop2(this.alignment, this.position);
        result.setSpacing(getCount());
        copyStyleTo(result);
        return result;
    }

    public final int getAlignment() {
        return this.alignment;
    }

    public final int getPosition() {
        return this.position;
    }

    /**
     * The width of the text this stop aligns: the spans after it up to the next tab or stop.
     */
    public final int getAlignedWidth() throws Exception {
        int width = 0;
        for (Span2 span = this.getNextSpan(); span != null && !(span instanceof TabStop2)
                && !(span instanceof MarkerSymbol && ((MarkerSymbol) span).isTab()); span = span.getNextSpan()) {
            width += span.getExtent2();
        }
        return width;
    }

    /**
     * The part of the aligned text before its middle, which a centred stop places before the stop.
     */
    public final int getLeadingWidth() throws Exception {
        return this.getAlignedWidth() / 2;
    }

    /**
     * The rest of the aligned text after its middle; with the leading part it gives the whole
     * width a right-aligned stop places before the stop.
     */
    public final int getTrailingWidth() throws Exception {
        int width = this.getAlignedWidth();
        return width - width / 2;
    }

    /**
     * This type always reports true.
     */
    @Override
    public final boolean isHighlighted() {
        return true;
    }

    public TabStop2(int alignment, int position) {
        this.alignment = alignment;
        this.position = position;
    }
}

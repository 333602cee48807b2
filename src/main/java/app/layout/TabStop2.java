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

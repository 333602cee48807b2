package app.layout;

/**
 * Layout metadata attached to a span.
 */
public final class NodeState {

    /**
     * Slots start null or 0. wrapMode is 0, not 0x1401, until resetWrapMode is called.
     */
    public WidthDistributor layoutBox;
    public ChartElementOptions style;
    public Span2 start;
    public boolean hidden;
    public Span2 end;
    /** {@link Integer#MIN_VALUE} means no marker is set. */
    public int marker = Integer.MIN_VALUE;
    public Span2 previous;
    public int extent;
    public Span2 nextSegment;
    public int indent;
    public int wrapMode;

    /**
     * Creates metadata seeded with the span's hidden flag.
     *
     * @param el span being positioned
     */
    public NodeState(Span2 el) {
        // The hidden flag starts from the span's isVariantThree and can be changed later with
        // setHidden.
        this.hidden = el.isVariantThree();
    }

    /** True when a marker has been set. */
    public boolean hasMarker() {
        return marker != Integer.MIN_VALUE;
    }

    /**
     * @return marker.
     */
    public int getMarker() {
        return marker;
    }

    /**
     * @return previous.
     */
    public Span2 getPrevious() {
        return previous;
    }

    /**
     * @return style.
     */
    public ChartElementOptions getStyle() {
        return style;
    }

    /**
     * @return end.
     */
    public Span2 getEnd() {
        return end;
    }

    /**
     * @return nextSegment.
     */
    public Span2 getNextSegment() {
        return nextSegment;
    }

    /**
     * @return start.
     */
    public Span2 getStart() {
        return start;
    }

    /**
     * @return layoutbox.
     */
    public WidthDistributor getLayoutBox() {
        return layoutBox;
    }

    /**
     * @return indent.
     */
    public int getIndent() {
        return indent;
    }

    /**
     * @return hidden.
     */
    public boolean isHidden() {
        return hidden;
    }

    /** Sets the wrap mode to its default value 0x1401. */
    public void resetWrapMode() {
        this.wrapMode = 0x1401;
    }

    /**
     * @return wrapMode.
     */
    public int getWrapMode() {
        return wrapMode;
    }

    /**
     * @return extent.
     */
    public int getExtent() {
        return extent;
    }

    /**
     * @param value to store in previous.
     */
    public void setPrevious(Span2 value) {
        previous = value;
    }

    /**
     * @param value to store in style.
     */
    public void setStyle(ChartElementOptions value) {
        style = value;
    }

    /**
     * @param value to store in end.
     */
    public void setEnd(Span2 value) {
        end = value;
    }

    /**
     * @param value to store in nextSegment.
     */
    public void setNextSegment(Span2 value) {
        nextSegment = value;
    }

    /**
     * @param start to store in start.
     */
    public void setStart(Span2 start) {
        this.start = start;
    }

    /**
     * @param value to store in layoutbox.
     */
    public void setLayoutBox(WidthDistributor value) {
        layoutBox = value;
    }

    /**
     * @param value to store in marker.
     */
    public void setMarker(int value) {
        // Passing Integer.MIN_VALUE clears the marker again.
        marker = value;
    }

    /**
     * @param value to store in extent.
     */
    public void setExtent(int value) {
        // Stored as given, with no range check.
        extent = value;
    }

    /**
     * @param hidden replacement hidden property.
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * @param indent replacement indent property.
     */
    public void setIndent(int indent) {
        this.indent = indent;
    }
}

package app.layout;

public final class PositionMarker
{
    // Initializes a new instance of this class.
    public PositionMarker(Span2 element, int ofs, boolean visible, SeqCursor sortedMarkers)
    {
        this.position = new SeqCursor(element, ofs);
        this.visible = visible;

        // The given marker lies before or at this position.
        this.atBoundary = (sortedMarkers != null) && (LayoutWalker.isBefore(sortedMarkers.getSource(), element) || ((sortedMarkers.getSource() == element) && (sortedMarkers.getIndex() <= ofs)));
    }

    // Gets a value indicating whether the given marker lies before or at this position.
    public final boolean isAtBoundary()
    {
        return this.atBoundary;
    }

    public final boolean isVisible()
    {
        return this.visible;
    }

    public final SeqCursor getPosition()
    {
        return this.position;
    }

    // The value indicating whether the given marker lies before or at this position.
    public SeqCursor position;

    public boolean visible;

    public boolean atBoundary;
}

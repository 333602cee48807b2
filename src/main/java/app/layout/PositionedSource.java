package app.layout;

import app.core.GraphicsState6;
import app.core.Rect2;

/**
 * Holds a name, a rectangle and a graphics state.
 */
public final class PositionedSource
{
    public String name;
    public Rect2 rect;
    public GraphicsState6 source;

    /**
     * Creates a new source object.
     *
     * @param name
     *            Name to use for the source
     * @param rect
     *            Rectangle of the source
     * @param source
     *            Graphics state of the source
     */
    public PositionedSource(String name, Rect2 rect, GraphicsState6 source)
    {
        // References are stored as given, with no copying or null checks.
        this.name = name;
        this.rect = rect;
        this.source = source;
    }

    public final GraphicsState6 getSource()
    {
        return source;
    }

    public final String getName()
    {
        return name;
    }

    public final Rect2 getRect()
    {
        return rect;
    }
}

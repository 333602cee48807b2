/*
 * Path command that serializes itself as an a:moveTo element around its point, and when drawn
 * moves the graphics position to the measured point.
 */
package app.layout;

import app.core.Path2;

/**
 * Moves current drawing position.
 */
public final class MoveToCommand implements ContentWriter2, Cloneable
{

    public LengthPair point;

    public MoveToCommand()
    {
    }

    /**
     * Makes a shallow copy through Object.clone. copy then replaces the point with a deep copy so
     * the two commands do not share it.
     */
    public final Object cloneObject()
    {
        try
        {
            return this.clone();
        }
        catch (CloneNotSupportedException exception)
        {
            throw new IllegalStateException(exception);
        }
    }

    @Override
    public final void apply(DocumentPartWriter chartWriter)
    {
        chartWriter.writeLabeled("a:moveTo");
        chartWriter.writePoint(this.point);
        chartWriter.endElement();
    }

    @Override
    public final ContentWriter2 copy()
    {
        MoveToCommand clone = (MoveToCommand) cloneObject();
        if (this.point != null) {
            clone.point = this.point.deepCopy();
        }
        return clone;
    }

    @Override
    public final void write(ClockSource graphics, Path2 path)
    {
        // The point is converted through graphics.measure before seeking, so the position moves in
        // the graphics source's own units.
        graphics.seek(graphics.measure(this.point));
    }

    public final void setPoint(LengthPair value)
    {
        this.point = value;
    }
}

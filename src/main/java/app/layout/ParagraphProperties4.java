/*
 * Holds paragraph text, alignment, depth, line index and scale. It raises a dirty flag when text,
 * alignment or line index is set to a different value, which callers read with isDirty and clear
 * with clearDirty.
 */
package app.layout;

import app.core.DateTimeValue;
import app.core.Text2;

/**
    Paragraph values that record whether the text,
    alignment or line index has changed.
*/
public final class ParagraphProperties4 extends Prototype
{
    /**
     * Stays true across later writes until clearDirty is called, even if a value is set back to
     * its earlier state.
     */
    public boolean dirty;
    public String text = "";
    public DateTimeValue alignment =
        DateTimeValue.EMPTY;
    public int depth = 0;
    public int lineIndex = -1;
    public int scale = 1;

    /**
     * Depth and scale changes never mark the object dirty.
     */
    public final void setDepth(int newValue)
    {
        depth = newValue;
    }

    public final int getDepth()
    {
        return depth;
    }

    public final void setText(String newValue)
    {
        // Uses a null-safe comparison, so replacing null with null leaves the flag unchanged.
        if (!Text2.equalsNullSafe(
            text, newValue))
        {
            dirty = true;
        }

        text = newValue;
    }

    public final void clearDirty()
    {
        dirty = false;
    }

    public final boolean isDirty()
    {
        return dirty;
    }

    @Override
    public final int getType()
    {
        return 6;
    }

    public final int getScale()
    {
        return scale;
    }

    public final DateTimeValue getAlignment()
    {
        return alignment;
    }

    public final int getLineIndex()
    {
        return lineIndex;
    }

    public final String getText()
    {
        return text;
    }

    public final void setAlignment(
            DateTimeValue newValue)
    {
        if (!DateTimeValue.equalValues(
            alignment, newValue))
        {
            dirty = true;
        }

        alignment = newValue;
    }

    public final void setScale(int newValue)
    {
        scale = newValue;
    }

    public final void setLineIndex(int newValue)
    {
        // Because the default is -1, the first set to any other index marks the object dirty.
        if (lineIndex != newValue)
            dirty = true;

        lineIndex = newValue;
    }
}

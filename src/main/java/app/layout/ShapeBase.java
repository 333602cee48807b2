/*
 * Holds a shape's index, label, name, anchor time and count, and packs a depth and a level into
 * the flags int. The interface methods reuse these fields: setPosition and getLength share index,
 * setValue and getCount share order, getPosition always returns -1 and setLength ignores its
 * value.
 */
package app.layout;

import app.core.DateTimeValue;

public abstract class ShapeBase extends Node5 implements CursorState, Counter
{
    // Bits 0-6 hold the depth, bits 8-14 the level; bit 15 marks the flags as set.
    private static final int INITIALIZED = 0x8000;
    private static final int DEPTH_MASK = 0x007f;
    private static final int LEVEL_MASK = 0x7f00;
    private static final int LEVEL_SHIFT = 0x8;

    public ShapeBase(Document3 document, int order, String title, String description, DateTimeValue time, int dependencyCount)
    {
        super(document);
        // The title argument is stored in label, and description in title, which getName returns.
        index = order;
        label = title;
        this.title = description;
        anchor = time;
        this.order = dependencyCount;
    }

    public final String getLabel()
    {
        return label;
    }

    public final int getIndex()
    {
        return index;
    }

    public final void setLabel(String value)
    {
        label = value;
    }

    public final void setIndex(int val)
    {
        index = val;
    }

    public final void setLevelBits(int value)
    {
        // Only the low 7 bits of value are kept: setLevelBits(3) on flags 0 gives 0x8300, and 130
        // is stored as 2.
        flags = (flags & (~LEVEL_MASK)) | ((value & 0x7f) << LEVEL_SHIFT) | INITIALIZED;
    }

    public final void setDepthBits(int value)
    {
        // The level bits are kept, so setDepthBits(5) after the example above gives 0x8305.
        flags = (flags & (~DEPTH_MASK)) | (value & 0x7f) | INITIALIZED;
    }

    /**
     * Flags start at 0, so this is false until either setter has run.
     */
    public final boolean isFlagSet()
    {
        return (flags & INITIALIZED) == INITIALIZED;
    }

    public final int getLevelBits()
    {
        return (flags & LEVEL_MASK) >> LEVEL_SHIFT;
    }

    public final int getDepthBits()
    {
        return flags & DEPTH_MASK;
    }

    public final void setAnchor(DateTimeValue value)
    {
        anchor = value;
    }

    public final DateTimeValue getAnchor()
    {
        return anchor;
    }

    @Override
    public void setPosition(int value)
    {
        index = value;
    }

    @Override
    public int getPosition()
    {
        return -1;
    }

    @Override
    public void setLength(int value)
    {
    }

    @Override
    public int getLength()
    {
        return index;
    }

    public final String getName()
    {
        return title;
    }

    public final void setTitle(String value)
    {
        title = value;
    }

    @Override
    public void setValue(int value)
    {
        order = value;
    }

    @Override
    public int getCount()
    {
        return order;
    }

    public int index;
    public String label;
    public String title;
    public int flags;
    public DateTimeValue anchor;
    public int order;
}

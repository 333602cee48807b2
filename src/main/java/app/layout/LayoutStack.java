/*
 * Keeps the cell properties in use as current, plus a map of CellProperties frames keyed by level,
 * alongside an index, depth, level and dirty and locked flags that callers set and read through
 * plain accessors. reset starts a fresh current frame, records it for the given level and clears
 * index and dirty. frameAt looks up a level's frame and falls back to current when none is stored.
 */
package app.layout;

import app.core.IntMap;

/**
 * Holds the current cell properties and a copy per level, together with an
 * index, a depth and dirty and locked flags.
 */
public final class LayoutStack
{
    public int index;
    public CellProperties current;
    public int level;
    public boolean locked;
    
    public int depth;
    public boolean dirty;
    
    public IntMap<CellProperties> frames = new IntMap<CellProperties>();
    /**
     * Shared instance made by the no-argument constructor, which skips reset, so its current is
     * null and its frame map is empty.
     */
    public static LayoutStack DEFAULT = new LayoutStack();
    
    /**
     * Default ctor to to level 0
     */
    public LayoutStack()
    {
        this.level = 0;
    }
    
    /**
     * Construct to the designated level
     */
    public LayoutStack(final int level)
    {
        this.level = level;
        this.locked = false;
        this.depth = 0;
        this.reset(0);
    }
    
    public final boolean isDirty()
    {
        return this.dirty;
    }
    
    /**
     * Overwrites any frame already stored for that level; depth, locked and the other frames keep
     * their values.
     */
    public final void reset(final int level)
    {
        this.current = new CellProperties();
        this.frames.put(level, this.current);
        this.index = 0;
        this.dirty = false;
    }
    
    public final void setDepth(final int depth)
    {
        this.depth = depth;
    }
    
    public final void setIndex(final int index)
    {
        this.index = index;
    }
    
    public final CellProperties frameAt(final int level)
    {
        return this.frames.getOrDefault(level, this.current);
    }
    
    public final int getLevel()
    {
        return this.level;
    }
    
    public final CellProperties getCurrent()
    {
        return this.current;
    }
    
    public final void markDirty()
    {
        this.dirty = true;
    }
    
    public final int getIndex()
    {
        return this.index;
    }
    
    public final int getDepth()
    {
        return this.depth;
    }

    public final void lock()
    {
        this.locked = true;
    }
    
    public final boolean isLocked()
    {
        return this.locked;
    }    
}

/*
 * Mutable set of render options with defaults: enabled true, range 0 to 100, threshold 220 and
 * offset 0. Only setMaximum, setOffset and setThreshold check their argument.
 */
package app.core;

public final class RenderOptions2
    {
    public boolean enabled = true;

    /**
     * setMinimum accepts any value; only the maximum is range-checked.
     */
    public int minimum = 0;
    public int maximum = 100;
    public boolean hinted;
    /**
     * Stays null until setFont is called.
     */
    public Listener font;
    public int depth;

    public boolean clipped;
    public boolean dashed;
    /**
     * The default passes setThreshold's check, which requires a value above zero.
     */
    public int threshold = 220;
    public int offset=0;

    public final boolean isEnabled()
        {
        return this.enabled;
        }

    public final int getMinimum()
        {
        return this.minimum;
        }

    public final int getMaximum()
        {
        return this.maximum;
        }

    public final void setEnabled(boolean value)
        {
        this.enabled = value;
        }

    public final void setMinimum(int value)
        {
        this.minimum = value;
        }

    public final void setMaximum(int value)
        {
        // Accepts 0 through 100 inclusive; e.g. 100 is kept and 101 throws.
        if (value < 0 || value > 100) throw new IllegalArgumentException("value");
        this.maximum = value;
        }

    public final boolean isClipped()
        {
        return this.clipped;
        }

    public final boolean isHinted()
        {
        return this.hinted;
        }

    public final int getDepth()
        {
        return this.depth;
        }

    public final Listener getFont()
        {
        return this.font;
        }

    public final boolean isDashed()
        {
        return this.dashed;
        }

    public final int getOffset()
        {
        return this.offset;
        }

    public final int getThreshold()
        {
        return this.threshold;
        }

    public final void setClipped(boolean clipped)
        {
        this.clipped = clipped;
        }

    public final void setDashed(boolean dashed)
        {
        this.dashed = dashed;
        }

    public final void setDepth(int depth)
        {
        this.depth = depth;
        }

    public final void setFont(Listener font)
        {
        this.font = font;
        }

    public final void setHinted(boolean hinted)
        {
        this.hinted = hinted;
        }

    public final void setOffset(int offset)
        {
        // Zero is allowed and only negative values throw, unlike setThreshold.
        if (offset < 0) throw new IllegalArgumentException("Parameter name: value");
        this.offset = offset;
        }

    public final void setThreshold(int threshold)
        {
        // Zero throws and 1 is accepted, so the threshold is always positive.
        if (threshold <= 0) throw new IllegalArgumentException("value");
        this.threshold = threshold;
        }
    }

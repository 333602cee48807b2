package app.core;

/**
 * Visitable node carrying a duration.
 *
 */
public final class VisitableNodeA extends StyledItem  {
    /**
     * The enabled flag defaults to false until setEnabled is called.
     */
    public boolean enabled;

    public long duration = 0;
    
    /**
     * Constructor for the VisitableNodeA class
     */
    public VisitableNodeA(Rect2 rect, String name, Color2 outlineColor, Color2 backgroundColor, long duration)
    {
        // The outline and background colours are passed through to the base item.
        super(rect, name, outlineColor, backgroundColor);

        this.duration = duration;

    }

    /**
     * Accepts visitor.
     */
    @Override
    public final void accept(DocumentVisitor2 visitor) throws Exception
    {
        // Double dispatch: the visitor receives this node through its type-specific method.
        visitor.visitVisitableNodeA(this);
    }

    /**
     * Sets a value indicating whether this element is enabled.
     */
    public final void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
    public final long getDuration()
    {
        return this.duration;
    }
    /**
     * Gets a value indicating whether this element is enabled.
     * <value>False by default.</value>
     */
    public final boolean isEnabled()
    {
        return enabled;
    }
}

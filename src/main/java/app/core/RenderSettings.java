/*
 * Named, described settings that hold an opacity (0 to 100, default 95), a paint resolver and a
 * GraphicsState built from the stream given to the constructor.
 */
package app.core;

public final class RenderSettings extends StyleHolder implements Described
    {
    public String name;
    public String description;
    public LinkResolver paint;
    public GraphicsState record;
    public int opacity = 95;

    public RenderSettings(FilterStream stream)
        {
        this.record = new GraphicsState(stream);
        }

    @Override
    public final void setDescription(String value)
        {
        this.description = value;
        }

    @Override
    public final void setName(String value)
        {
        this.name = value;
        }

    @Override
    public final String getName()
        {
        return this.name;
        }

    @Override
    public final String getDescription()
        {
        return this.description;
        }

    public final int getOpacity()
        {
        return this.opacity;
        }

    public final void setOpacity(int value)
        {
        // Both ends are allowed: 0 and 100 pass, and −1 or 101 throw.
        if (value < 0 || value > 100) throw new IllegalArgumentException("value");
        this.opacity = value;
        }

    public final LinkResolver getPaint()
        {
        // Stores LinkResolvers.DEFAULT the first time paint is read with none set. After
        // setPaint(null), the next read falls back to the default again.
        if (this.paint == null) this.paint = LinkResolvers.DEFAULT;
        return this.paint;
        }

    public final GraphicsState getRecord()
        {
        return this.record;
        }

    public final void setRecord(GraphicsState record)
        {
        // Replaces the state built in the constructor.
        this.record = record;
        }

    public final void setPaint(LinkResolver paint)
        {
        this.paint = paint;
        }
    }

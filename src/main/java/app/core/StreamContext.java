/*
 * Bundles a source FilterStream with a listener, a position offset and an enabled flag for one
 * processing pass. All three constructors end in the last one, which replaces a null listener with
 * NoopListener.instance, so no constructor leaves the sink null.
 */
package app.core;

/**
 * Holds the source stream, the listener, an offset and a flag used during processing.
 */
public final class StreamContext
{
    public long offset;
    public boolean enabled;
    public FilterStream source;
    public Listener sink;

    public StreamContext(FilterStream value)
    {
        this(value, NoopListener.instance);
    }

    public StreamContext(FilterStream source, SourceProvider provider)
    {
        // A null provider and a provider returning null both end with the no-op listener.
        this(source, provider != null ? provider.getSource() : NoopListener.instance);
    }

    public StreamContext(FilterStream source, Listener logger)
    {
        // enabled is not set here and starts false.
        this.offset = 0L;
        this.source = source;
        this.sink = logger == null ? NoopListener.instance : logger;
    }

    public final long getOffset()
    {
        return offset;
    }

    public final void setOffset(long value)
    {
        offset = value;
    }

    public final boolean isEnabled()
    {
        return enabled;
    }

    public final void setEnabled(boolean value)
    {
        enabled = value;
    }

    public final Listener getSink()
    {
        return sink;
    }

    public final FilterStream getSource()
    {
        return source;
    }
}

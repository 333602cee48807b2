package app.layout;

/**
 * This class represents a wrapper for conversion handlers to do the necessary context-surroundings work.
 */
public final class ContextAwareWriter implements Converter
{
    public Converter delegate;

    public ContextAwareWriter(Converter delegate)
    {
        this.delegate = delegate;
    }

    @Override
    public final ContentType convert(ElementLayout info) throws Exception
    {
        // Progress is tracked only when info has a frame. The frame length is read again after the
        // delegate returns.
        ProgressTracker counter = null;
        if (info.frame != null)
        {
            counter = new ProgressTracker(info.frame.getPosition());
        }

        ContentType ct = this.delegate.convert(info);

        if (counter != null)
        {
            counter.reportProgress(info.frame.getPosition());
        }

        return ct;
    }
}

package app.layout;

import app.core.ByteBuffer2;
import app.core.OutputPosition;
import app.core.StreamUtils;
import java.io.OutputStream;

/*
**  Either a seekable stream or a plain output stream. For a plain stream the data is
**  buffered in memory and copied to the stream on finish.
**/

public final class OutputTarget
{
    /**
     * When the flag is false, finish closes the stream given here; when it is true, the stream is
     * left open.
     */
    public OutputTarget(final OutputPosition target, boolean isTarget)
    {
        this.target = target;
        ownsStream = isTarget;
    }

    public OutputTarget(final OutputStream stream, boolean isStream)
    {
        this.stream = stream;
        ownsStream = isStream;
    }

    public final void finish() throws Exception
    {
        // Buffered data reaches a plain stream only if getOrCreateTarget was called before finish.
        if (stream != null && target != null)
        {
            target.writeLong(0);
            StreamUtils.copyTo(target, stream);
        }

        if (!ownsStream)
        {
            if (stream != null)
            {
                stream.close();
            }
            else // target != null
            {
                target.close();
            }
        }
    }

    /**
     * With a plain stream, every call replaces the buffer with a new empty one, so it should be
     * called once.
     */
    public final OutputPosition getOrCreateTarget()
    {
        if (stream != null)
        {
            target = new ByteBuffer2();
        }

        return target;
    }

    public OutputStream stream;
    public OutputPosition target;
    public boolean ownsStream;
}

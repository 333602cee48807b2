package app.core;

import java.io.InputStream;

/**
 * Typed content that can be read as a stream.
 */
public interface ContentEntry
        extends
            StreamSource,
            TypeProvider
{
    /**
     * Returns the content as a stream.
     * 
     * @return input stream of the content.
     */
    public InputStream openStream();
}

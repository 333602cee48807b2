package app.layout;

import app.core.SeekableStream;
import app.core.XmlReader;

/**
 * XML reader type for ODF content; adds nothing to XmlReader beyond construction.
 */
public final class OdfStreamReader extends XmlReader
{
    public OdfStreamReader(final SeekableStream seekableStream) throws Exception {
        super(seekableStream);
    }
}

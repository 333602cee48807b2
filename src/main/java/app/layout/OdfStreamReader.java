/*
 * An XmlReader over an OutputPosition stream, with no behaviour of its own.
 */
package app.layout;

import app.core.OutputPosition;
import app.core.XmlReader;

public final class OdfStreamReader extends XmlReader
{
    public OdfStreamReader(final OutputPosition seekableStream) throws Exception {
        super(seekableStream);
    }
}

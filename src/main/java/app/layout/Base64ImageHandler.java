/*
 * Builds a data URI string for a block of image bytes. After notifying the inherited reader's
 * listener, it joins "data:", the MIME type that ContentTypes gives for the index, ";base64," and
 * the ShortConverter encoding of the first compressedLength bytes.
 */
package app.layout;

import app.core.ContentTypes;
import app.core.ShortConverter;
import app.core.Formatter;

public final class Base64ImageHandler extends ByteDecoder2
{
    public Base64ImageHandler(DrawingElement target, ImageResource port)
    {
        super(target, port);
    }

    @Override
    public final String decode(byte[] bufferdata, int compressedLength, int index, boolean useCache) throws Exception
    {
        // The listener gets the same index and cache flag the caller passed, and it is notified
        // before the string is built.
        this.reader.notifyListener(this.config, index, useCache);

        StringBuilder sb = new StringBuilder();
        Formatter.appendNonNull(sb, "data:");
        Formatter.appendNonNull(sb, ContentTypes.getMimeType(index));
        Formatter.appendNonNull(sb, ";base64,");
        Formatter.appendNonNull(sb, ShortConverter.encodeRange(bufferdata, 0, compressedLength));

        return sb.toString();
    }
}

/*
 * Decodes input bytes by streaming them through the shared codec into a byte buffer, wrapping any
 * failure in a StateCauseException that keeps the cause.
 */
package app.core;

import java.io.ByteArrayOutputStream;

public final class Base642
{
    public static final StreamEncoder decoder = new Base64Codec();

    public static byte[] decode(final byte[] data)
    {
        // Only a starting capacity: 8 input bytes give 6, and the buffer grows past it if more is
        // written.
        final int guessedLength = (data.length / 4) * 3;
        final ByteArrayOutputStream out = new ByteArrayOutputStream(guessedLength);

        try
        {
            decoder.writeBytes(data, data.length, out);
        }
        catch (final Exception e)
        {
            throw new StateCauseException("unable to decode base64 data: " + e.getMessage(), e);
        }

        return out.toByteArray();
    }
}

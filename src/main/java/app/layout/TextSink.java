package app.layout;

import app.core.ByteBuffer2;
import app.core.StringEncoder;

/**
 * Base class for string based data sinks.
 */
public abstract class TextSink
{
    /**
     * Windows-1252 character set.
     */
    public static StringEncoder windowsCharset;

    /**
     * Runs once when the class loads. The field is public and not final, so replacing it affects
     * every sink.
     */
    static
    {
        windowsCharset = StringEncoder.forCodePage(1252);
    }

    /**
     * Writes a single character.
     *
     * @param c the character
     * @throws Exception if an error occurs
     */
    public abstract void writeChar(char c) throws Exception;

    /**
     * Writes a string.
     *
     * @param s the string
     * @throws Exception if an error occurs
     */
    public abstract void writeText(String s) throws Exception;

    /**
     * Writes the characters from the given buffer.
     *
     * @param b the buffer with the characters
     * @throws Exception if an error occurs
     */
    public abstract void writeObject(ByteBuffer2 b) throws Exception;

    /**
     * Flushes the sink.
     *
     * @throws Exception on flush errors
     */
    public abstract void flush() throws Exception;
}

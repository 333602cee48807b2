/*
 * Exception carrying a message and a NamedValue2 cause, both passed to BaseException.
 */
package app.core;

public class SourceException
    extends BaseException
{
    public SourceException(String message, NamedValue2 cause)
    {
        super(message, cause);
    }
}

/*
 * An exception carrying only a message, passed unchanged to WrappedException2.
 */
package app.core;

public final class TextOperand extends WrappedException2
{
    public TextOperand(String message)
    {
        super(message);
    }
}

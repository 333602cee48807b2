/*
 * Checked exception that carries only a message string.
 */
package app.layout;

public class ExportException extends Exception
{
    public ExportException(String message)
    {
        super(message);
    }
}

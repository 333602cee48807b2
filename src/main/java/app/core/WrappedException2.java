package app.core;

/**
 * WrappedException2 thrown when we have an underlying cause for our custom exception
 */
public class WrappedException2 extends Exception
{
    /**
     * The cause is kept in this field rather than in the base class, and getCause returns it.
     */
    public Throwable cause;

    /**
     * Constructor
     * @param message The error message
     */
    public WrappedException2(String message)
    {
        // With this constructor, the cause stays null.
        super(message);
    }

    /**
     * Constructor
     * @param message The error message
     * @param cause The underlying cause
     */
    public WrappedException2(String message, Throwable cause)
    {
        super(message);
        this.cause = cause;
    }

    /**
     * Get the underlying cause
     * @return The underlying cause
     */
    @Override
    public Throwable getCause()
    {
        return this.cause;
    }
}

package app.core;

/**
 * A no-argument action whose execute may throw any exception.
 */
public interface ThrowingRunnable
{
    void execute() throws Exception;
}

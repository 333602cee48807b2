/*
 * Callback contract: process handles one OutputBinding and may throw any exception.
 */
package app.layout;

public interface RunProcessor
{
    void process(final OutputBinding binding) throws Exception;
}

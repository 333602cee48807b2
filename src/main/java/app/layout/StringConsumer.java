/*
 * Callback taking one string per call; it may throw any exception.
 */
package app.layout;

public interface StringConsumer
{
    void accept(String value) throws Exception;
}

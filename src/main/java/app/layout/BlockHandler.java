/*
 * Callback that handles one node and may throw any exception.
 */
package app.layout;

public interface BlockHandler
{
    void handle(Node5 node) throws Exception;
}

/*
 * Base type for handlers that write an element through a DefaultVisitor.
 */
package app.core;

public abstract class ElementHandler
{
    public abstract void process(DefaultVisitor l_writer) throws Exception;
}

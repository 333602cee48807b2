/*
 * A one-method callback that receives a NodeRange3 element and may throw any Exception.
 */
package app.layout;

public interface ElementVisitor
{
    void visit(final NodeRange3 element) throws Exception;
}

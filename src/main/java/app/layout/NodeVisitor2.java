/*
 * Declares a pair of start and end callbacks, each receiving an AbstractDocumentBuilder and each
 * allowed to throw.
 */
package app.layout;

public abstract class NodeVisitor2
{
    public abstract void visitStart(final AbstractDocumentBuilder context) throws Exception;

    public abstract void visitEnd(final AbstractDocumentBuilder context) throws Exception;
}

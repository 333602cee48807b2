/*
 * Receives each content item at its start and its end, plus a finish call.
 */
package app.core;

public abstract interface ShapeVisitor
{
    void visitStart(CloneableContent value) throws Exception;
    void visitEnd(CloneableContent value) throws Exception;
    void finish();
}

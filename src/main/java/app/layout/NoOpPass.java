/*
 * Runs as a math conversion pass that does nothing: convertAndWarn always returns false and
 * restoreShape leaves the shape untouched.
 */
package app.layout;

public final class NoOpPass extends MathConverter
{
    public NoOpPass(final Document2 document2) {
        super(document2, 0);
    }
    
    @Override
    public final boolean convertAndWarn(final MathNode mathNode, final OoxmlExportVisitor ooxmlExportVisitor) {
        return false;
    }
    
    @Override
    public final void restoreShape(final MathNode mathNode, final DrawingShape drawingShape) {
    }
}

/*
 * ShapeBase node of type 15 whose accept reports only a start visit, with no child traversal and
 * no end call. The constructor passes every argument on to ShapeBase.
 */
package app.layout;

import app.core.DateTimeValue;

public final class DrawingRun extends ShapeBase {
    @Override
    public final boolean accept(DocumentVisitor visitor) throws Exception {
        // Dispatches to visitShapeBaseStart and turns its result into a continue-or-stop flag.
        return Node5.isVisitContinue(visitor.visitShapeBaseStart(this));
    }

    @Override
    public final int getNodeType() {
        return 15;
    }

    public DrawingRun(Document3 container, int boundsLeft, String x, String y, DateTimeValue width, int height) {
        super(container, boundsLeft, x, y, width, height);
    }
}

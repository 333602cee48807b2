/*
 * A ShapeBase node that reports node type 13. When visited, it calls the visitor's
 * visitShapeBaseEnd hook, and all of its state comes from the ShapeBase constructor.
 */
package app.layout;

import app.core.DateTimeValue;

public final class ConditionalField extends ShapeBase {
    public ConditionalField(Document3 document, int depth, String eventType, String target, DateTimeValue startAt, int nodeIndex) {
        super(document, depth, eventType, target, startAt, nodeIndex);
    }

    @Override
    public final int getNodeType() {
        return 13;
    }

    @Override
    public final boolean accept(DocumentVisitor visitor) throws Exception {
        // Dispatches to visitShapeBaseEnd. The visitor's result decides whether traversal continues.
        return Node5.isVisitContinue(visitor.visitShapeBaseEnd(this));
    }
}

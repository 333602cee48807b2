package app.layout;

import app.core.NodeCursor;

/**
 * Handles a field range that refers to an external name.
 */
public final class SubDocumentHandler extends RangeHolder {

    public SubDocumentHandler(ContentNode2 range) {
        super(range);
    }

    /**
     * Resolves the referenced name and runs the update, or renders the separator child when it can't be resolved.
     */
    @Override
    public final void process() throws Exception {
        ExternalNameRef nameRef = new ExternalNameRef(getRange().getFormula());
        NodeCursor<String> valueRef = new NodeCursor<>(null);

        if (getRange().getContext().resolveName(nameRef, valueRef)) {
            (new FieldUpdateTask(getRange(), valueRef.getValue())).run();
        } else {
            ElementVisitor renderer = getRange().getContext().getFallback().getVisitor();
            if (renderer != null) {
                renderer.visit(getRange().getRange(1));
            }
        }

        getRange().getDocumentContext().finish();
    }
}

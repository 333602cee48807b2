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
     * Formats the result text by the field's switches and writes it back, or applies the format visitors to the result part when no switch formats it.
     */
    @Override
    public final void process() throws Exception {
        ExternalNameRef nameRef = new ExternalNameRef(getRange().getDisplayText());
        NodeCursor<String> valueRef = new NodeCursor<>(null);

        if (getRange().getSettings().formatValue(nameRef, valueRef)) {
            (new FieldUpdateTask(getRange(), valueRef.getValue())).run();
        } else {
            ElementVisitor renderer = getRange().getSettings().buildFormatters().openStream();
            if (renderer != null) {
                renderer.visit(getRange().getRange(1));
            }
        }

        getRange().refreshResult();
    }
}

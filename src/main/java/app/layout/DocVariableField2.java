/*
 * Produces a document-variable field's result from the main document's properties, named by the
 * instruction's first name argument.
 */
package app.layout;

import app.core.StringUtils;

public class DocVariableField2 extends ContentNode2 {
    @Override
    public final RangeHolder createResult() {
        if (!StringUtils.hasText(getVariableName())) {
            // A name without text yields error text; an unknown variable yields empty text.
            return new ExportTask(this, "Error! Document Variable not defined.");
        }
        String value = getStart().getMainDocument().getProperties().getValue(getVariableName());
        if (value == null) {
            value = "";
        }
        return new ImageCommand(this, value);
    }

    public String getVariableName() {
        return getResultPart().lookupName(0);
    }
}

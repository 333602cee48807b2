package app.layout;

import app.core.StringUtils;

/**
 * Represents a title field in a document.
 */
public class TitleField extends ContentNode2 {

    public TitleField() {
    }

    /**
     * Gets the first argument of the field code.
     */
    public String getArgument() {
        return this.getResultPart().lookupName(0);
    }

    /**
     * Builds the field result, limited to 255 characters.
     */
    @Override
    public final RangeHolder createResult() {
        // Without a first argument the document's Title property is used, and the result is cut to
        // 255 characters.
        String value = this.getResultPart().isValidIndex(0)
            ? this.getArgument() : this.getStart().requireMainDocument().getSettings2().getTitle();
        return new ImageCommand(this, StringUtils.truncate(value, 255));
    }
}

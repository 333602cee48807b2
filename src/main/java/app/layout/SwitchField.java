/*
 * A field that finds text carrying a named style, the first name in its result part, and turns it
 * into the field's result. Switches choose the form of the result. createResult returns an error
 * result when the style name is empty or no styled text is found. Otherwise it returns the first
 * form whose switch is present, falling back to the styled text itself.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;

public class SwitchField extends ContentNode2 implements NameLookup {
    public static final StringIndexMap SWITCH_NAMES = new StringIndexMap("\\l", "\\n", "\\s", "\\p", "\\r", "\\t", "\\w");

    @Override
    @Deprecated
    public int indexOf(String name)
    {
        // Each of the seven switch names gives 1; any other name gives 0.
        switch (SwitchField.SWITCH_NAMES.indexOf(name)) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
            return 1;
        default:
            return 0;
        }
    }

    public boolean hasNewlineFlag() {
        return this.getResultPart().isKnown("\\n");
    }
    
    public boolean hasWordFlag() {
        return this.getResultPart().isKnown("\\w");
    }
    
    public boolean hasReturnFlag() {
        return this.getResultPart().isKnown("\\r");
    }
    
    public boolean hasPageFlag() {
        return this.getResultPart().isKnown("\\p");
    }
    
    public boolean hasLineFlag() {
        return this.getResultPart().isKnown("\\l");
    }

    public String getStyleName() {
        return this.getResultPart().lookupName(0);
    }
    
    public boolean hasTextFlag() {
        return this.getResultPart().isKnown("\\t");
    }

    /**
     * Whether the field stands in a header or footer (node type 4). There the style is looked for
     * in one pass over the page (SeriesFilter), elsewhere before and then after the field.
     */
    public boolean hasGeneralFlag() {
        return this.getStart().getAncestorByType(4) != null;
    }

    @Override
    public final RangeHolder createResult() throws Exception {
        String styleName = getStyleName();
        if (!StringUtils.hasText(styleName)) {
            return new ExportTask(this, "Error! No style name given.");
        }
        LayoutWalker2 document = getDocument();
        Document2 builtInDocument = getStart().getMainDocument();
        document.enqueueAt(new RunOnceTask(builtInDocument), 2);
        SeriesRange range = SeriesFilter.create(this, styleName);
        if (range == null) {
            return new ExportTask(this, "Error! No text of specified style in document.");
        }
        // Switches are tested in a fixed order (\n, \s, \r, \w, \p) and the first one present
        // decides the result. \t changes only the \n, \r and \w forms.
        if (hasNewlineFlag()) {
            String result = RefField.getValue(range.getSeries(), hasTextFlag());
            return new ImageCommand(this, result);
        }
        if (getResultPart().isKnown("\\s")) {
            String result = RefField.formatResult(range.getSeries());
            return new ImageCommand(this, result);
        }
        if (hasReturnFlag()) {
            String result = RefField.getRelativeValue(range.getSeries(), getStart().getEnclosingTable(), hasTextFlag());
            return new ImageCommand(this, result);
        }
        if (hasWordFlag()) {
            String result = RefField.getText(range.getSeries(), hasTextFlag());
            return new ImageCommand(this, result);
        }
        if (hasPageFlag()) {
            // \p reports only direction: "below" when the range is ascending, otherwise "above".
            String result = range.isAscending() ? "below" : "above";
            return new ImageCommand(this, result);
        }
        String text;
        int length;
        if (range.isValid()) {
            // Start and end may come in either order, so the text runs from the node at the
            // smaller index to the node at the larger one.
            int min = Math.min(range.getStart(), range.getEnd());
            int max = Math.max(range.getStart(), range.getEnd());
            text = Text2.stripWhitespace(TextExtractor2.extractTextRangeWithOptions(range.getSeries().getTableHelper().getNodeAt(min), true, range.getSeries().getTableHelper().getNodeAt(max), true, true));
            // Results are limited to 256 characters.
            if (text.length() > 256) {
                text = text.substring(0, 256);
            }
            length = text.length();
        } else {
            text = "";
            length = 0;
        }
        // A carriage return is added only when the text is under 256 characters and the range is
        // visible. For example, 10 characters become 11, a truncated 256 stays 256, and an invalid
        // but visible range gives just the return.
        String result = length < 256 && range.isVisible() ? Text2.concatNullSafe(text, ControlChars.CHAR_CR) : text;
        return new ImageCommand(this, result, (byte) 0);
    }
    
    @Override
    public final int getSpecialType() {
        return 2;
    }
}

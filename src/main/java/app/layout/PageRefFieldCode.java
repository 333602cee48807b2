/*
 * Builds a field result from the last-printed time in the document settings, converted to UTC and
 * wrapped in an ImageCommand. The static factory yields the same value for name resolution, and
 * indexOf ranks the switches.
 */
package app.layout;

import app.core.DateTimes;
import app.core.StringIndexMap;

/**
 * Represents a page reference field in a document.
 */
public class PageRefFieldCode extends ContentNode2 implements NameLookup {

    /**
     * Shared resolver that maps a document to its last-printed layout through resolveLayout.
     */
    public static NodeResolver factory = new CodeFactory();

    public static final StringIndexMap SWITCHES = new StringIndexMap(
            "\\h",
            "\\s",
            "\\u"
    );

    public static TextFormatterRun resolveLayout(Document2 document) {
        return buildLayout(document);
    }

    public static TextFormatterRun buildLayout(Document2 document) {
        // Each call builds a new run from the current setting, so a later change to the setting
        // shows in the next result.
        TextFormatterRun layout = new TextFormatterRun(DateTimes.convertToUtc(document.getSettings2().getLastPrinted()));
        return layout;
    }

    public PageRefFieldCode() {
    }

    /**
     * Builds the field result from the document's date value.
     */
    @Override
    public final RangeHolder createResult() {
        TextFormatterRun layout = buildLayout(getStart().getMainDocument());
        return new ImageCommand(this, layout);
    }

    /**
     * Returns 1 for a known switch of this field, otherwise 2.
     */
    @Override
    @Deprecated
    public int indexOf(String value) {
        switch (SWITCHES.indexOf(value)) {
            case 0:
            case 1:
            case 2:
                return 1;
            default:
                return 2;
        }
    }

    public static final class CodeFactory implements NodeResolver {

        public CodeFactory() {
        }

        @Override
        public final AbstractValue resolve(Document2 document, NameLookup2 nameLookup) {
            return PageRefFieldCode.resolveLayout(document);
        }
    }
}

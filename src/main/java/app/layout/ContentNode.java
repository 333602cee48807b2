/*
 * Builds a text formatter run from the main document's last-saved time, converted to UTC, and
 * wraps it as this node's result. createResult and the shared Factory both reach createContentFor,
 * so the value depends only on document settings.
 */
package app.layout;

import app.core.DateTimeValue;
import app.core.DateTimes;
import app.core.StringIndexMap;

public class ContentNode extends ContentNode2 implements NameLookup {

    public static final StringIndexMap TOKEN_NAMES = new StringIndexMap("\\h", "\\s", "\\u");
    public static NodeResolver FACTORY = new Factory();


    /**
     * TOKEN_NAMES.indexOf results 0 to 2 return 1; anything else, including an unknown key,
     * returns 0.
     */
    @Deprecated
    @Override
    public int indexOf(String key) {
        switch (TOKEN_NAMES.indexOf(key)) {
            case 0:
            case 1:
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    public static TextFormatterRun createContent(Document2 document) {
        return ContentNode.createContentFor(document);
    }

    public static TextFormatterRun createContentFor(Document2 document) {

        DateTimeValue metadata = document.getSettings2().getLastSavedTime();

        return new TextFormatterRun(DateTimes.convertToUtc(metadata));
    }

    @Override
    public final RangeHolder createResult() {

        // Uses the main document reached from the start node, so the timestamp is the main
        // document's rather than that of the part holding this node.
        TextFormatterRun definition = ContentNode.createContentFor(getStart().requireMainDocument());

        return new ImageCommand(this, definition);
    }

    public static final class Factory implements NodeResolver {

        /**
         * The lookup argument is ignored; only the document decides the value.
         */
        @Override
        public final AbstractValue resolve(Document2 document, NameLookup2 lookup) {
            return ContentNode.createContent(document);
        }

    }

}

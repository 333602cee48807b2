/*
 * A field that yields a document name: the spelling cache name, else the file name, else the
 * source name. Unless the lookup knows the \p switch, the name is passed through
 * FilePaths.getFileName. createResult wraps the text in an ImageCommand, and the static factory
 * wraps it in an ExternalNameRef.
 */
package app.layout;

import app.core.FilePaths;
import app.core.StringIndexMap;
import app.core.StringUtils;

public class SheetNameFunction extends ContentNode2 implements NameLookup {
    public static NodeResolver factory = new SheetNameFactory();
    public static final StringIndexMap prefixIndex = new StringIndexMap("\\p");

    public static int countParts(String s) {
        // 1 when prefixIndex puts s at index 0, meaning s is the \p switch, else 0.
        return prefixIndex.indexOf(s) == 0 ? 1 : 0;
    }

    public static String resolveSheetName(Document2 document, NameLookup2 lookup) throws Exception {
        String s = resolveSheetNameText(document, lookup);
        return s;
    }

    public static String resolveSheetNameText(Document2 document, NameLookup2 lookup) throws Exception {
        String s = document.getSpellingCache().getName();
        if (!StringUtils.hasText(s)) {
            s = document.getFileName();
        }

        if (!StringUtils.hasText(s)) {
            s = document.getSourceName();
        }

        // A blank name is returned as it is; with \p known the full text is kept.
        if (StringUtils.hasText(s) && !lookup.isKnown("\\p")) {
            s = FilePaths.getFileName(s);
        }

        return s;
    }

    @Override
    @Deprecated
    public int indexOf(String s) {
        return countParts(s);
    }

    @Override
    public final RangeHolder createResult() throws Exception {
        String s = resolveSheetNameText(this.getStart().requireMainDocument(), this.getResultPart());
        return new ImageCommand(this, s);
    }

    public static final class SheetNameFactory implements NodeResolver {
        @Override
        public final AbstractValue resolve(Document2 document, NameLookup2 lookup) throws Exception {
            return new ExternalNameRef(SheetNameFunction.resolveSheetName(document, lookup));
        }
    }
}

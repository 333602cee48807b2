package app.layout;

import app.core.StringUtils;

public class TitleFunction extends ContentNode2 {
    public static NodeResolver factory = new TitleFunctionFactory();

    public static String resolveTitle(Document2 document, NameLookup2 lookup) throws Exception {
        return resolveTitleText(document, lookup);
    }

    /**
     * The AUTHOR field (type 17). An explicit argument wins. Otherwise the document author is used
     * when it has text, else the spelling cache title.
     */
    public static String resolveTitleText(Document2 document, NameLookup2 lookup) throws Exception {
        String s = lookup.lookupName(0);
        if (s == null) {
            BuiltInProperties settings = document.getSettings2();
            if (StringUtils.hasText(settings.getAuthor())) {
                s = settings.getAuthor();
            } else {
                s = document.getSpellingCache().getLabel();
            }
        }

        // Any non-null result is written back to the properties, so evaluating this field changes
        // the document author.
        if (s != null) {
            document.getSettings2().setAuthor(s);
        }

        return s;
    }

    @Override
    public final RangeHolder createResult() throws Exception {
        String s = resolveTitleText(this.getStart().requireMainDocument(), this.getResultPart());
        return new ImageCommand(this, s);
    }

    public static final class TitleFunctionFactory implements NodeResolver {
        @Override
        public final AbstractValue resolve(Document2 document, NameLookup2 lookup) throws Exception {
            return new ExternalNameRef(TitleFunction.resolveTitle(document, lookup));
        }
    }
}

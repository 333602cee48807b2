package app.layout;

import app.core.CharUtil;

/**
 * A field whose result is built from the document's default language.
 */
public class LanguageField
        extends
            ContentNode2
{
    @Override
    public final String getNamePrefix()
    {
        return CharUtil.getShortTimePattern();
    }

    @Override
    public final RangeHolder createResult()
    {
        // The result text is taken from the main document's default language.
        return new ImageCommand(this,
                new TextFormatterRun((getStart())
                        .requireMainDocument()
                        .getDefaultLanguage()));
    }
}

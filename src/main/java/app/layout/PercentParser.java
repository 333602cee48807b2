/*
 * Turns matches of the percent pattern into NumberValue2 tokens, e.g. 50% becomes 50.0 with text
 * 50%; text that does not parse as a number gives null and no token.
 */
package app.layout;

import app.core.CharUtil;
import app.core.RegexMatch;

public final class PercentParser extends RegexSelector
{
    public PercentParser()
    {
        super(3, CssPatterns.percentNumPattern);
    }

    @Override
    public final CssToken createMatch(RegexMatch match)
    {
        double value = CharUtil.parseDouble(match.getMatchedText().replace("%", ""));
        if (!Double.isNaN(value))
            return new NumberValue2(match.getMatchedText(), value);
        return null;
    }
}

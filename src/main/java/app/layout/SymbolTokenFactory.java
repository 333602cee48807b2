/*
 * Turns matches of CssPatterns.dimensionPattern into Measurement tokens, passing 4 to the base
 * selector.
 */
package app.layout;

import app.core.CharUtil;
import app.core.RegexMatch;

// Builds a Measurement from a dimension match: a number followed by a unit.
public final class SymbolTokenFactory extends RegexSelector
{
    public SymbolTokenFactory()
    {
        super(4, CssPatterns.dimensionPattern);
    }

    @Override
    public final CssToken createMatch(RegexMatch m)
    {
        String num = m.getGroups().getGroup(CssPatterns.minLength).getText();
        double typeNumber = CharUtil.parseDouble(num);
        // A number group that parses to NaN produces null instead of a token.
        if (Double.isNaN(typeNumber))
            return null;
        String unit = CssEscaper.unescape(m.getGroups().getGroup(CssPatterns.maxLength).getText(), false);
        // The token keeps the raw matched text plus a text made of the number and the unescaped
        // unit, such as "12px" when the unit has no escapes.
        return new Measurement(m.getMatchedText(), num + unit, typeNumber, unit);
    }
}

/*
 * Turns a match of CssPatterns.atIdentPattern into a LabeledEntry holding the raw matched text and
 * a name with its first character dropped and CSS escapes undone.
 */
package app.layout;

import app.core.RegexMatch;

public final class FragmentRuleFactory extends RegexSelector {
    public FragmentRuleFactory() {
        super(1, CssPatterns.atIdentPattern);
    }

    @Override
    public final CssToken createMatch(RegexMatch regexMatch) {
        String string = regexMatch.getMatchedText();
        if (string.length() > 0) {
            string = string.substring(1);
        }
        string = CssEscaper.unescape(string, false);
        return new LabeledEntry(regexMatch.getMatchedText(), string, getIndex());
    }
}

/*
 * Turns class-pattern regex matches into LabeledEntry tokens that carry the raw match text and an
 * unescaped name without its first character; an empty match stays empty.
 */
package app.layout;

import app.core.RegexMatch;

public final class NamedElementFactory extends RegexSelector {
    public NamedElementFactory() {
        super(6, CssPatterns.classPattern);
    }

    @Override
    public final CssToken createMatch(RegexMatch regexMatch) {
        String matchedText = regexMatch.getMatchedText();
        if (matchedText.length() > 0) {
            matchedText = matchedText.substring(1);
        }
        return new LabeledEntry(regexMatch.getMatchedText(), CssEscaper.unescape(matchedText, false), getIndex());
    }
}

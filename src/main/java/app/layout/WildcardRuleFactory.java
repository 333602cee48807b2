package app.layout;

import app.core.RegexMatch;

/**
 * Reads an id selector ("#name") as token 7. It is registered before the hash rule (token 8), so
 * a '#' followed by an identifier is an id; the label keeps the unescaped name without the '#'.
 */
public final class WildcardRuleFactory extends RegexSelector {
    public WildcardRuleFactory() {
        super(7, CssPatterns.idPattern);
    }

    @Override
    public final CssToken createMatch(RegexMatch match) {
        String text = match.getMatchedText();
        String name = text.length() > 0 ? text.substring(1) : text;
        return new LabeledEntry(text, CssEscaper.unescape(name, false), this.getIndex());
    }
}

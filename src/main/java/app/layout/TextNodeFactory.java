/*
 * Turns a regular-expression match of the CSS hash pattern into a token. The first character of
 * the matched text is dropped, CSS escapes in the rest are undone, and the raw text, the value and
 * this selector's index go into a LabeledEntry.
 */
package app.layout;

import app.core.RegexMatch;

public final class TextNodeFactory extends RegexSelector {

    public TextNodeFactory() {
        super(8, CssPatterns.hashPattern);
    }

    @Override
    public final CssToken createMatch(RegexMatch match) {
        String sourceText = match.getMatchedText();
        // An empty match stays empty instead of failing in substring.
        String value = sourceText.length() > 0 ? sourceText.substring(1) : sourceText;
        value = CssEscaper.unescape(value, false);
        return new LabeledEntry(match.getMatchedText(), value, this.getIndex());
    }
}

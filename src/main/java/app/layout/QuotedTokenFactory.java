/*
 * Regex selector, index 14, that turns quoted-string matches into LabeledEntry tokens carrying the
 * raw matched text, the unescaped inner text and this selector's index.
 */
package app.layout;

import app.core.RegexMatch;

public final class QuotedTokenFactory extends RegexSelector {
   public QuotedTokenFactory() {
      super(14, CssPatterns.stringPattern);
   }

   @Override
   public CssToken createMatch(RegexMatch match) {
      String text = match.getMatchedText();
      // Drops the surrounding quote characters
      String inner = text.length() >= 0 ? text.substring(1, text.length() - 2 + 1) : text;
      String unescaped = CssEscaper.unescape(inner, true);
      return new LabeledEntry(match.getMatchedText(), unescaped, this.getIndex());
   }
}

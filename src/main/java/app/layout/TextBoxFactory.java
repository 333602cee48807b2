/*
 * Matches CSS identifiers and turns each match into a LabeledEntry holding the raw matched text,
 * its unescaped form and this selector's index.
 */
package app.layout;

import app.core.RegexMatch;

public final class TextBoxFactory extends RegexSelector {
   public TextBoxFactory() {
      super(0, CssPatterns.identPattern);
   }

   @Override
   public final CssToken createMatch(RegexMatch m) {
      String str = m.getMatchedText();
      String value = CssEscaper.unescape(str, false);
      return new LabeledEntry(m.getMatchedText(), value, this.getIndex());
   }
}

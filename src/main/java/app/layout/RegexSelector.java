/*
 * Matches a regular expression at a given position in the input and turns a hit into a CssToken
 * tagged with this selector's index.
 */
package app.layout;

import app.core.RegexMatch;
import app.core.RegexUtils;
import app.core.StringUtils;

public class RegexSelector extends IndexedFactory {
   public String pattern;
   public RegexUtils regex;

   public RegexSelector(int index, String pattern) {
      super(index);
      StringUtils.hasText(pattern);
      this.pattern = pattern;
      // The \G prefix anchors the match at pos, so a match that begins later in the input is not
      // found.
      regex = new RegexUtils("\\G" + pattern, 66);
   }

   @Override
   public final CssToken createEntry(String input, int pos) {
      RegexMatch m = regex.match(input, pos);
      // A miss returns null rather than a token.
      return m.isFound() ? this.createMatch(m) : null;
   }

   public CssToken createMatch(RegexMatch m) {
      return new CssToken(m.getMatchedText(), this.getIndex());
   }
}

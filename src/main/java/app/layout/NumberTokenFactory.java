/*
 * Regex selector, index 2, that turns numeric matches into DoubleValueField tokens keeping both
 * the text and the parsed value, or null when parsing gives NaN.
 */
package app.layout;

import app.core.CharUtil;
import app.core.RegexMatch;

public final class NumberTokenFactory extends RegexSelector {
   public NumberTokenFactory() {
      super(2, CssPatterns.numPattern);
   }

   @Override
   public CssToken createMatch(RegexMatch match) {
      double number = CharUtil.parseNumber(match.getMatchedText());
      return !Double.isNaN(number) ? new DoubleValueField(match.getMatchedText(), number) : null;
   }
}

/*
 * Evaluates a document-property field. The field's first name is looked up first among the main
 * document's node-map attributes and then among its built-in settings. The property found is
 * turned into a value, which is wrapped in an ImageCommand result. Type 1 values are formatted as
 * dates using the spelling-cache locale's date pattern. Dates that come from the settings also get
 * an hour and minute part.
 */
package app.layout;

import app.core.CharUtil;
import app.core.DateTimeValue;
import app.core.DateTimes;
import app.core.LocaleInfo;
import app.core.RegexMatch;
import app.core.RegexUtils;
import app.core.StringUtils;
import app.core.Text2;

public class DocPropertyFunction extends ContentNode2 {
	/**
	 * Group 2 captures the first hour token that lies outside single-quoted literals. The token is
	 * one h or H, or that letter doubled, e.g. "hh" in "hh:mm tt".
	 */
	public static RegexUtils hourPattern = new RegexUtils("\\A([^']*'[^']*')*?[^']*?((h|H)\\3?)", 0);
	public static RegexUtils yearPattern = new RegexUtils("\\G(([^']*'[^']*')*?[^']*?)y(y?)y*", 0);

	public final String getPropertyName() {
		return this.getResultPart().lookupName(0);
	}

	@Override
	public final RangeHolder createResult() {
		// A blank or missing name gives an error result before any lookup.
		if (!StringUtils.hasText(this.getPropertyName())) {
			return new ExportTask(this, "Error! No property name supplied.");
		} else {
			Document2 sddoc = this.getStart().requireMainDocument();
			boolean docProperty = true;
			// docProperty records which source supplied the value, and that decides whether a time
			// part is appended below.
			DocumentProperty prop = sddoc.getNodeMap().getAttribute(this.getPropertyName());
			if (prop == null) {
				docProperty = false;
				prop = sddoc.getSettings2().get(this.getPropertyName());
			}

			if (prop == null) {
				return new ExportTask(this, "Error! Unknown document property name.");
			} else {
				AbstractValue prim;
				switch (prop.getType()) {
					case 1:
						prop.getType();
						LocaleInfo localeInfo = this.getStart().requireMainDocument().getSpellingCache()
								.getLocaleInfo();
						DateTimeValue dateTime = DateTimes.convertToUtc(prop.getObjectValue());
						String pattern = CharUtil.getDatePattern(localeInfo);
						// Group 3 holds the optional second y of each run, so a lone y becomes
						// "yy" and a run of two or more becomes "yyyy". For example, "d/M/y" gives
						// "d/M/yy" and "dd.MM.yyy" gives "dd.MM.yyyy".
						pattern = yearPattern.replaceAll(pattern, "$1yy$3$3");
						String result;
						if (docProperty) {
							result = dateTime.format(pattern);
						} else {
							String patternTime = CharUtil.getTimePattern(localeInfo);
							RegexMatch match = hourPattern.match(patternTime);
							// Falls back to "H" when the locale's time pattern has no hour token.
							String hourToken = match.isFound() ? match.getGroups().getGroup(2).getText() : "H";
							String timeSeparator = CharUtil.getTimeSeparator(localeInfo);
							// For example, pattern "dd/MM/yyyy", hour token "h" and separator "."
							// give "dd/MM/yyyy h'.'mm". A null separator, or one longer than one
							// character, becomes ":".
							result = dateTime.format(Text2.format("{0} {1}'{2}'mm", pattern, hourToken,
									timeSeparator == null || timeSeparator.length() != 1 ? ":" : timeSeparator));
						}

						prim = new ExternalNameRef(result);
						break;
					case 2:
						prim = new NumericValue2(prop.getDoubleValue());
						break;
					default:
						// Every type other than 1 and 2 uses the property's string form.
						String propertyValue = prop.toString();
						prim = new ExternalNameRef(propertyValue);
				}

				return new ImageCommand(this, prim);
			}
		}
	}
}

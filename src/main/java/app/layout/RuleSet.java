/*
 * Pairs one or more HtmlElement selectors with a PropertyList and renders them as one CSS rule;
 * the StyleBuilder3 constructors build the sheet at construction time.
 */
package app.layout;

import app.core.Formatter;
import app.core.Text2;

/**
 * Selectors paired with the style they apply.
 */
public final class RuleSet {
	public HtmlElement[] rules;
	public PropertyList sheet;

	public final HtmlElement[] getRules() {
		return this.rules;
	}

	public final PropertyList getSheet() {
		return this.sheet;
	}

	public final String toCssString() {
		// Selectors are rendered with toText(true) and joined by a comma and space, with the flag
		// tracking whether a separator is needed; the sheet is simplified before conversion, and
		// an empty rules array leaves the selector part empty.
		StringBuilder sbSelector = new StringBuilder();
		boolean first = true;
		for (HtmlElement rule : this.rules) {
			if (!first) {
				Formatter.appendNonNull(sbSelector, ", ");
			}
			Formatter.appendNonNull(sbSelector, rule.toText(true));
			first = false;
		}
		return Text2.format("{0} {{ {1} }}", sbSelector, this.sheet.simplify().toCss());
	}

	public RuleSet(HtmlElement[] rules, PropertyList sheet) {
		this.rules = rules;
		this.sheet = sheet;
	}

	public RuleSet(HtmlElement rule, PropertyList sheet) {
		this(new HtmlElement[]{rule}, sheet);
	}

	public RuleSet(HtmlElement rule, StyleBuilder3 sheet) {
		this(rule, sheet.build());
	}

	public RuleSet(HtmlElement[] rules, StyleBuilder3 sheet) {
		this(rules, sheet.build());
	}
}

/*
 * Numeric value of type 3 that keeps formatting hints next to its double: a decimal count,
 * grouping, a signed flag and accounting. parse turns user text into such a value, and merge
 * builds a result whose hints are the union of its operands' hints. formatText prints the value
 * either with the stored hints or with an explicit pattern.
 */
package app.layout;

import app.core.CharUtil;
import app.core.StringUtils;
import app.core.Text2;
import app.core.Handler;


public class NumericValue2 extends AbstractValue {
	/**
	 * Fallback symbols, tried in array order when the locale's own currency symbol is absent; only
	 * the first one found is removed.
	 */
	public static String[] currencySymbols = {
			"$",
			"\u20ac",
			"\u00A5",
			"\u00A3",
			"CHF",
			"C$",
			"kr",
			"HK$",
			"\u0440",
			"\u20BD",
	};

	public double value;
	public int decimals;
	public boolean accounting;
	public boolean grouped;
	public boolean signed;

	@Override
	public final int getType() {
		return 3;
	}

	/**
	 * decimals counts the characters after '.' in the plain text form, so 2.5 gives 1, and a value
	 * printed without a point keeps 0.
	 */
	public NumericValue2(double value) {
		this.value = value;
		String text = CharUtil.toPlainString(value);
		int pointIndex = text.indexOf('.');

		if (pointIndex != -1) {
			this.decimals = text.substring(pointIndex + 1).length();
		}

	}

	public final void setAccounting(boolean accounting) {
		this.accounting = accounting;
	}

	public final int getDecimals() {
		return this.decimals;
	}

	@Override
	public final String formatText(String pattern, boolean styleFlag, boolean modeFlag,
			DateFormatter formatter) {
		// Without a pattern, the stored hints decide the output. With one, a non-null formatter
		// result wins, and CharUtil's pattern formatter is the fallback.
		if (!StringUtils.hasText(pattern)) {
			return CharUtil.formatNumber(this.value, this.grouped, this.signed, this.decimals, this.accounting);
		} else {
			String result;
			if (formatter != null && (result = formatter.formatNumber(this.value, pattern)) != null) {
				return result;
			} else {
				result = CharUtil.formatNumberPattern(this.value, pattern, false, styleFlag, modeFlag);
				return result;
			}
		}
	}

	@Override
	public final boolean evaluate(DoubleRef receiver) {
		receiver.set(this.value);
		return true;
	}

	@Override
	public final String getString() {
		return this.formatText(null, false, false, null);
	}

	@Override
	public final boolean getBoolean() {
		// NaN compares unequal to 0.0, so it counts as true.
		return this.value != 0.0;
	}

	@Override
	public final double getNumber() {
		return this.value;
	}

	public NumericValue2(double value, boolean grouped, boolean signed, int decimals) {
		this.value = value;
		this.grouped = grouped;
		this.signed = signed;
		this.decimals = decimals;
	}

	/**
	 * Returns null for text without content, a misplaced '%', uneven grouping or unparseable
	 * digits. The signed flag of the result receives whether the locale currency symbol was found.
	 */
	public static NumericValue2 parse(String text) {
		if (!StringUtils.hasText(text)) {
			return null;
		}

		boolean negative = false;
		// A lone "-" is not stripped, so it goes on to parsing as it is.
		if (text.length() > 1 && text.charAt(0) == '-') {
			negative = true;
			text = text.substring(1, text.length() - 1 + 1);
		}

		// Grouping is detected on the raw text, before normalizeNumberText can change it.
		boolean hasGrouping = text.indexOf(CharUtil.groupingSeparator()) != -1;
		Handler currencyFound = new Handler(false);
		text = CharUtil.normalizeNumberText(text);
		String stripped = StringUtils.removeAllOccurrences(text, CharUtil.currencySymbol());
		// A symbol from the fallback list is stripped but leaves the currency flag false; only the
		// locale symbol sets it.
		if (Text2.equalsNullSafe(stripped, text)) {
			currencyFound.value = false;
			String[] symbols = currencySymbols;

			for (int index = 0; index < symbols.length; ++index) {
				String withoutSymbol = StringUtils.removeAllOccurrences(text, symbols[index]);
				if (!Text2.equalsNullSafe(withoutSymbol, text)) {
					text = withoutSymbol;
					break;
				}
			}
		} else {
			currencyFound.value = true;
			text = stripped;
		}

		boolean hasCurrency = currencyFound.value;
		// 37 is the code of '%'. A percent scales the number by 0.01 and adds two decimals, so
		// "12.5%" gives 0.125 with 3 decimals.
		int percentIndex = text.indexOf(37);
		boolean percent = percentIndex != -1;
		double factor = percent ? 0.01D : 1.0D;
		String digits = StringUtils.trimAfterLastDigit(text);
		// The '%' must sit right after the last digit kept, because its index must equal the
		// length of the trimmed text.
		if (percent && digits.length() != percentIndex) {
			return null;
		}

		int decimalCount;
		int decimalIndex = digits.indexOf(CharUtil.decimalSeparator());
		if (decimalIndex == -1) {
			decimalCount = 0;
		} else {
			decimalCount = digits.length() - decimalIndex - 1;
		}

		if (percent) {
			decimalCount += 2;
		}

		// Group separators must be evenly spaced, and a decimal separator must follow the last one by one group.
		boolean validGrouping = true;
		int groupSize = CharUtil.groupingSize();
		if (groupSize != 0) {
			char groupSeparator = CharUtil.groupingSeparator();
			char decimalSeparator = CharUtil.decimalSeparator();
			int groupIndex = digits.indexOf(groupSeparator);
			if (groupIndex != -1) {
				while (true) {
					int nextIndex = digits.indexOf(groupSeparator, groupIndex + 1);
					if (nextIndex == -1) {
						break;
					}
					// With a group size of 3, "1,234,567.89" has separators at 1 and 5 and the
					// decimal at 9, each 4 apart, so it passes. "1,23.4" fails because 4 - 1 is 3.
					if (nextIndex - groupIndex != groupSize + 1) {
						validGrouping = false;
						break;
					}
					groupIndex = nextIndex;
				}

				if (validGrouping) {
					int separatorIndex = digits.indexOf(decimalSeparator);
					if (separatorIndex != -1 && (separatorIndex < groupIndex ||
							separatorIndex - groupIndex != groupSize + 1)) {
						validGrouping = false;
					}
				}
			}
		}

		if (!validGrouping) {
			return null;
		} else {
			double number;
			// The locale parser is tried first, and the generic parser only when that gives NaN.
			// The sign is applied before the percent factor.
			if (Double.isNaN(number = CharUtil.parseLocalNumber(digits))) {
				number = CharUtil.parseNumber(digits);
			}

			return !Double.isNaN(number) ? new NumericValue2(factor * (negative ? -number : number),
					hasGrouping, hasCurrency, decimalCount) : null;
		}
	}

	/**
	 * A non-negative decimals overrides the count derived from value. Each flag is set if any
	 * type-3 result has it, and other result types are ignored.
	 */
	public static NumericValue2 merge(ResultAccumulator results, double value, int decimals) {
		NumericValue2 merged = new NumericValue2(value);
		if (decimals >= 0) {
			merged.decimals = decimals;
		}

		for (AbstractValue result : results) {
			if (result.getType() == 3) {
				NumericValue2 numeric =
						(NumericValue2) result;
				if (numeric.grouped) {
					merged.grouped = true;
				}

				if (numeric.signed) {
					merged.signed = true;
				}

				if (numeric.accounting) {
					merged.accounting = true;
				}
			}
		}

		return merged;
	}

	public static NumericValue2 mergeValues(ResultAccumulator results, double value, int decimals) {
		return merge(results, value, decimals);
	}

	/**
	 * Passing -1 keeps the decimals derived from value.
	 */
	public static NumericValue2 of(AbstractValue source, double value) {
		ResultAccumulator results = new ResultAccumulator();
		results.addItem(source);
		NumericValue2
		merged = merge(results, value, -1);
		return merged;
	}

	public static NumericValue2 ofWithDecimals(AbstractValue source, double value,
			int decimals) {
		ResultAccumulator results = new ResultAccumulator();
		results.addItem(source);
		NumericValue2
		merged = merge(results, value, decimals);
		return merged;
	}

	public static NumericValue2 ofPair(AbstractValue first, AbstractValue second,
			double value, int decimals) {
		ResultAccumulator results = new ResultAccumulator();
		results.addItem(first);
		results.addItem(second);
		NumericValue2
		merged = merge(results, value, decimals);
		return merged;
	}
}

/*
 * parsePattern scans one section of a number format pattern, counting digit placeholders, finding
 * the decimal point and noting exponent, grouping, percent and per-mille markers. format walks the
 * same section again, copying literal text and filling placeholders from digit strings already
 * split into integer, fraction and exponent parts. format reads integerDigits, decimalPosition,
 * grouping and exponentUsed from the parse, and compares decimalPosition with absolute indexes. So
 * it needs a result parsed from the same pattern, offset and length.
 */
package app.core;

import java.text.DecimalFormatSymbols;

public final class NumberFormatPattern {
	public int integerDigits;

	/**
	 * Absolute index of the first placeholder in the pattern string, or -1 if there is none.
	 */
	public int firstDigitPosition = -1;

	public int exponentDigits;

	public int minDecimalDigits;

	/**
	 * Absolute index of the first decimal point, reset to -1 when no fraction placeholders exist.
	 */
	public int decimalPosition = -1;

	public boolean exponentUsed;

	public boolean exponentNegativeOnly = true;

	public boolean grouping;

	/**
	 * Three for each separator left after the last integer placeholder. For example, one separator
	 * between placeholders plus two at the end gives grouping true and 6.
	 */
	public int groupingCount;

	public int decimalDigits;

	public int percentCount;

	public int perMillCount;

	public int minIntegerDigits;

	public int minExponentDigits;

	public static NumberFormatPattern parsePattern(String pattern, int offset,
			int length) {
		NumberFormatPattern result = new NumberFormatPattern();
		boolean leading = true;
		boolean inInteger = true;
		char quote = 0;
		boolean inExponent = false;
		int groupSeparators = 0;
		boolean inFraction = false;
		for (int index = offset; index - offset < length; ++index) {
			char ch = pattern.charAt(index);
			// Inside quotes, everything up to the matching quote is skipped.
			if (ch == quote && ch != 0) {
				quote = 0;
			} else if (quote != 0) {
				continue;
			} else if (inExponent && ch != 0 && ch != 48
					&& ch != 35) {
				if (result.decimalPosition < 0) {
					inInteger = true;
				} else {
					inInteger = false;
				}
				inFraction = !inInteger;
				inExponent = false;
				--index;
			} else if (ch == 34 || ch == 39) {
				quote = ch;
			} else if (ch == 35 || ch == 48) {
				// A code-35 placeholder adds to the minimum for its part, but in the integer part
				// only before the first code-48 placeholder. In the fraction or exponent part, a
				// code-48 placeholder resets the count.
				if (ch == 35) {
					if (leading && inInteger) {
						result.minIntegerDigits++;
					} else if (inFraction) {
						result.minDecimalDigits++;
					} else if (inExponent) {
						result.minExponentDigits++;
					}
				}
				if (ch != 35) {
					if (inFraction) {
						result.minDecimalDigits = 0;
					} else if (inExponent) {
						result.minExponentDigits = 0;
					}
					leading = false;
				}
				if (result.firstDigitPosition == -1) {
					result.firstDigitPosition = index;
				}
				if (inInteger) {
					result.integerDigits++;
					// Separators count as grouping only when another integer placeholder follows
					// them.
					if (groupSeparators > 0) {
						result.grouping = true;
					}
					groupSeparators = 0;
				} else if (inFraction) {
					result.decimalDigits++;
				} else if (inExponent) {
					result.exponentDigits++;
				}
			} else if (ch == 'E' || ch == 'e') {
				// Only the first E or e counts. A sign after it is consumed, and a following
				// placeholder starts the exponent. Any other character clears exponentUsed.
				if (!result.exponentUsed) {
					result.exponentUsed = true;
					if (index + 1 - offset < length) {
						char next = pattern.charAt(index + 1);
						if (next == 43) {
							result.exponentNegativeOnly = false;
						}
						if (next == 43 || next == 45) {
							inExponent = true;
							inInteger = false;
							++index;
						} else if (next == 48 || next == 35) {
							inExponent = true;
							inInteger = false;
						} else {
							inExponent = true;
							result.exponentUsed = false;
							if (result.decimalPosition < 0) {
								inInteger = true;
							} else {
								inInteger = false;
							}
						}
					} else {
						inExponent = true;
						inInteger = false;
					}
					inFraction = false;
				}
			} else if (ch == '.') {
				if (result.decimalPosition == -1) {
					result.decimalPosition = index;
				}
				inExponent = false;
				inInteger = false;
				inFraction = true;
			} else if (ch == '\\') {
				++index;
			} else if (ch == '%') {
				result.percentCount++;
			} else if (ch == 8240) {
				result.perMillCount++;
			} else if (ch == ',' && inInteger && result.integerDigits > 0) {
				++groupSeparators;
			}
		}
		// Without exponent placeholders the marker is dropped; with them, minIntegerDigits is
		// zeroed.
		if (result.exponentDigits == 0) {
			result.exponentUsed = false;
		} else {
			result.minIntegerDigits = 0;
		}
		if (result.decimalDigits == 0) {
			result.decimalPosition = -1;
		}
		result.groupingCount += groupSeparators * 3;
		return result;
	}

	public String format(String pattern, int offset, int length,
	                     DecimalFormatSymbols symbols, boolean positive, StringBuilder integerPart, StringBuilder fractionPart, StringBuilder exponentPart) {
		StringBuilder result = new StringBuilder();
		int[] groupSizes = new int[]{
				3
		};
		int fractionIndex = 0;
		String groupSeparator = Character.toString(symbols.getGroupingSeparator());
		int groupCount = 0;
		int lastGroup = 0;
		int remaining = 0;
		int currentGroupSize = 0;
		int nextGroupSize = 0;
		// With a single group size of 3, the digits beyond three are split into groups. For 7
		// integer digits, extraDigits is 4, groupCount becomes 2 and the first group holds 1
		// digit, so the output reads 1,234,567.
		if (grouping) {
			remaining = integerPart.length();
			int groupedDigits = 0;
			for (int group = 0; group <= lastGroup; ++group) {
				groupedDigits += groupSizes[group];
			}
			currentGroupSize = groupSizes[lastGroup];
			int extraDigits = remaining > groupedDigits ? remaining - groupedDigits : 0;
			if (currentGroupSize == 0) {
				int group = lastGroup;
				while (group >= 0 && groupSizes[group] == 0) {
					--group;
				}
				currentGroupSize = extraDigits > 0 ? extraDigits : groupSizes[group];
				groupCount = group;
			}
			nextGroupSize = currentGroupSize;
			if (extraDigits != 0) {
				groupCount += extraDigits / currentGroupSize;
				int partial = extraDigits % currentGroupSize;
				if (partial != 0) {
					currentGroupSize = partial;
					++groupCount;
				}
			}
		} else {
			grouping = false;
		}
		boolean inInteger = true;
		char quote = 0;
		boolean inFraction = false;
		int integerPlaceholders = 0;
		int integerIndex = 0;
		for (int index = offset; index - offset < length; ++index) {
			char ch = pattern.charAt(index);
			if (ch == quote && ch != 0) {
				quote = 0;
			} else if (quote != 0) {
				result.append(ch);
			} else if (ch == 34 || ch == 39) {
				quote = ch;
			} else if (ch == 35 || ch == 48) {
				if (inInteger) {
					integerPlaceholders++;
					// Digits are emitted so that the remaining placeholders match the remaining
					// digits. With 4 integer placeholders and 7 digits, the first emits 4 digits
					// and each later one emits 1.
					if (integerDigits - integerPlaceholders < integerPart.length() + integerIndex
					    || ch == 48) {
						while (integerDigits - integerPlaceholders + integerIndex < integerPart
						    .length()) {
							result.append(integerPart.charAt(integerIndex++));
							if (grouping && --remaining > 0 && --currentGroupSize == 0) {
								result.append(groupSeparator);
								--groupCount;
								if (groupCount <= 0 && groupCount >= 0) {
									currentGroupSize = groupSizes[groupCount];
								} else {
									currentGroupSize = nextGroupSize;
								}
								nextGroupSize = currentGroupSize;
							}
						}
					}
				} else if (inFraction) {
					// Fraction placeholders consume fraction digits left to right, and print
					// nothing once those run out.
					if (fractionIndex < fractionPart.length()) {
						result.append(fractionPart.charAt(fractionIndex++));
					}
				} else {
					result.append(ch);
				}
			} else if (ch == 46) {
				// Only the decimal point recorded by parsePattern produces output. Unemitted
				// integer digits are flushed when fraction placeholders exist, and the separator
				// appears only if fraction digits were supplied.
				if (decimalPosition == index) {
					if (decimalDigits > 0) {
						while (integerIndex < integerPart.length()) {
							result.append(integerPart.charAt(integerIndex++));
						}
					}
					if (fractionPart.length() > 0) {
						result.append(symbols.getDecimalSeparator());
					}
				}
				inInteger = false;
				inFraction = true;
			} else if (ch == 92) {
				++index;
				if (index - offset < length) {
					result.append(pattern.charAt(index));
				}
			} else if (ch == ',') {
			} else if (ch == '%') {
				result.append(symbols.getPercent());
			} else if (ch == 8240) {
				result.append(symbols.getPerMill());
			} else if (ch == 69 || ch == 101) {
				// The exponent is inserted once, at a marker followed by an optional sign and
				// code-48 placeholders, which the scan skips. At least one placeholder is needed
				// unless the pattern ends first. exponentPart is then set to null, so later
				// markers print as plain letters.
				if (exponentPart != null && exponentUsed) {
					int next = index + 1;
					boolean hasZero = false;
					boolean matched;
					while (true) {
						if (next - offset < length) {
							if (pattern.charAt(next) == '0') {
								hasZero = true;
								++next;
								continue;
							}
							if (next == index + 1
							    && (pattern.charAt(next) == '+' || pattern
							            .charAt(next) == '-')) {
								++next;
								continue;
							}
							if (!hasZero) {
								matched = false;
								break;
							}
						}
						matched = true;
						break;
					}
					if (matched) {
						index = next - 1;
						if (decimalPosition < 0) {
							inInteger = true;
						} else {
							inInteger = false;
						}
						inFraction = !inInteger;
						result.append(ch);
						result.append(exponentPart);
						exponentPart = null;
					} else {
						result.append(ch);
					}
				} else {
					result.append(ch);
				}
			} else {
				result.append(ch);
			}
		}
		// The minus sign goes in front of the whole result, ahead of any literal prefix.
		if (!positive) {
			result.insert(0, symbols.getMinusSign());
		}
		return result.toString();
	}
}

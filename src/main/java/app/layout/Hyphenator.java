package app.layout;

import app.core.CacheUtil;
import app.core.Text2;
import java.util.HashMap;

/**
 * Computes hyphenation values per character, using exception entries first and patterns otherwise.
 */
public final class Hyphenator {
	///Hyphenation engine.
	public static Hyphenator Default = new Hyphenator();

	public HashMap<String, String> patterns = new HashMap<String, String>();
	public HashMap<String, String> exceptions;
	public char[] digits = new char[] {0x0030, 0x0031, 0x0032, 0x0033, 0x0034, 0x0035, 0x0036, 0x0037, 0x0038, 0x0039};  // 0-9
	public int leftMin;
	public int rightMin;

	public int minLeftLength;
	public int minRightLength;

	public char[] excludedChars;  // No hyphenation should occur next to these

	public final NamedIntArray getHyphens(String input, boolean capAsName) {
		StringBuilder word = new StringBuilder();
		int start = 0;
		// One value per input character. Positions outside words stay 0.
		var hyph = new int[input.length()];
		for (var i = 0; i < input.length(); i++) {
			var isChar = Character.isLetter(input.charAt(i));

			if (isChar) {
				if (word.length() == 0) {
					start = i;
				}
				word.append(input.charAt(i));
			} else {
				hyph[i] = 0;
			}

			// A word ends at a non-letter or at the last character. The last character is appended
			// first, so a trailing word is not lost.
			if (isChar == false || i == input.length() - 1) {
				hyphenateWord(word, hyph, start, capAsName);
				word.setLength(0);
			}
		}

		return new NamedIntArray(input, hyph);
	}

	public final void hyphenateWord(StringBuilder word, int[] result, int start, boolean capAsName) {
		if (word.length() == 0) {
			return;
		}

		NamedIntArray hyphens;
		var isLower = true;
		var isUpper = true;

		for (var i = 0; i < word.length(); i++) {
			if (isLower) {
				isLower = Character.isLowerCase(word.charAt(i));
			}

			if (isUpper) {
				isUpper = Character.isUpperCase(word.charAt(i));
			}
		}

		// All-uppercase words are left alone when capAsName is set.
		if (capAsName && isUpper) {
			return;
		}

		var wordSequence = word.toString();
		// Mixed-case or uppercase words are lowercased for lookup, and an all-lowercase word is
		// used as is.
		if (isLower == false) {
			wordSequence = wordSequence.toLowerCase();
		}

		int[] hyph = hyphenate(wordSequence, minLeftLength, minRightLength, true, true);

		// No hyphens too close to the start of the word.
		for (var i = 0; i < leftMin - 1 && i < hyph.length; i++) {
			// With leftMin 2, only index 0 is cleared.
			hyph[i] = 0;
		}

		// No hyphens too close to the end of the word.
		for (var i = Integer.max(0, wordSequence.length() - rightMin); i < wordSequence.length(); ++i) {
			// For a word of length 8 with rightMin 3, indexes 5 to 7 are cleared.
			hyph[i] = 0;
		}

		if (excludedChars != null) {
			for (var ch : excludedChars) {
				var pos = wordSequence.indexOf(ch);

				while (pos >= 0) {
					// Clears the value at the excluded character and at the one before it.
					hyph[pos] = 0;

					if (pos > 0) {
						hyph[pos - 1] = 0;
					}

					pos = wordSequence.indexOf(ch, pos + 1);
				}
			}
		}

		hyphens = new NamedIntArray(wordSequence, hyph);
		hyph = hyphens.getValues();

		for (var h : hyph) {
			// Results are written back at the word's offset within the input.
			result[start++] = h;
		}
	}

	/*
	  Hyphenation values for a word, checking the exceptions first.
	  Parameter leftmin:
	  True keeps values near the first character.
	  Parameter rightmin:
	  True keeps values near the last character.
	 */
	public final int[] hyphenate(String word, int min, int max, boolean leftmin, boolean rightmin) {
		var sb = new StringBuilder();
		var hyph = findPatternValues(word, exceptions);

		var prev = 0;
		var n = 0;

		for (var i = 0; i < hyph.length; ++i) {
			sb.append(word.charAt(i));

			// Odd values split the word into chunks, and each chunk is hyphenated again on its
			// own.
			if (hyph[i] % 2 == 1) {
				String chunk = sb.toString();
				sb.setLength(0);

				if (i == hyph.length - 1) {
					break;
				}

				// Hyphenate the chunk recursively.
				if (chunk.length() > 1) {
					var arr = hyphenate(chunk, min, max,
							leftmin && prev == 0, rightmin && i == hyph.length - 1);

					for (var j = prev; j < i; ++j) {
						hyph[j] = arr[j - prev];
					}
				}

				prev = i + 1;
				// Only the first chunk keeps the start-of-word protection.
				leftmin = false;

				n++;
			}
		}

		if (n == 0) {
			// No odd value means no exception applied, so the patterns decide.
			return hyphenateSimple(word, min, max, leftmin, rightmin);
		}

		String chunk = sb.toString();

		if (chunk.length() > 1) {
			var arr = hyphenate(chunk, min, max, leftmin && prev == 0, rightmin);

			for (var j = prev; j < hyph.length; ++j) {
				hyph[j] = arr[j - prev];
			}
		}

		return hyph;
	}

	/*
	  Hyphenation values for a word from the patterns.
	  Parameter word:
	  The word sequence.
	  Parameter leftmin:
	  When false, values within min characters of the start are cleared.
	  Parameter rightmin:
	  When false, values within max characters of the end are cleared.
	 */
	public final int[] hyphenateSimple(String word, int min, int max, boolean leftmin, boolean rightmin) {
		var hyph = findPatternValues(word, patterns);

		if (!leftmin) {
			for (var i = 0; i < min - 1 && i < hyph.length; ++i) {
				hyph[i] = 0;
			}
		}

		if (!rightmin) {
			for (var i = Integer.max(0, word.length() - max); i < word.length(); ++i) {
				hyph[i] = 0;
			}
		}

		return hyph;
	}

	public final int[] findPatternValues(String word, HashMap<String, String> dictionary) {
		//Find the pattern strings in the word; the highest value wins.
		var bordered = Text2.format(".{0}.", word);  // Add "." borders
		// hyph[k] holds the value for the gap after word character k.
		var hyph = new int[word.length()];

		for (var pos = 0; pos < bordered.length() - 1; ++pos) {
			// At position 0 a candidate must be at least two characters long, so the "." border
			// alone is never looked up.
			for (var len = pos == 0 ? 2 : 1; len <= bordered.length() - pos; ++len) {
				String pat = bordered.substring(pos, pos + len);

				if (dictionary.containsKey(pat) == false) {
					continue;
				}

				String vals = CacheUtil.lookup(dictionary, pat);

				// Each occurrence is applied again whenever the pattern is found, and keeping the
				// maximum makes the repeats harmless.
				var idx = bordered.indexOf(pat, 0);

				while (idx != -1) {
					var idx2 = Text2.indexOfAnyFrom(vals, digits, 0);
					var pos2 = 0;

					while (idx2 != -1) {
						pos2++;

						// The digit's index minus the count of digits so far gives the bordered
						// index of the letter before the digit. For word "ab" and pattern "ab"
						// with vals "a1b", p is 1, then 0, so hyph[0] becomes 1.
						var p = idx + idx2 - pos2;

						// A p of 0 is the leading ".", which has no gap in the word.
						if (p > 0) {
							var val = vals.charAt(idx2) - '0';
							p--;

							if (val > hyph[p]) {
								hyph[p] = val;
							}
						} else {
							idx2 = 1;
						}

						idx2 = Text2.indexOfAnyFrom(vals, digits, idx2 + 1);
					}

					idx = bordered.indexOf(pat, idx + 1);
				}
			}
		}

		return hyph;
	}

	public final boolean isDefaultInstance() {
		return this == Default;
	}
}

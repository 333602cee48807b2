/*
 * Cleans up a regular expression so that it compiles with java.util.regex.Pattern. sanitize first
 * escapes each '{' that does not start a numeric quantifier and tries to compile the result. If
 * that fails, it escapes stray '}' with escapeBraces, and then braces one-letter property names
 * with bracePropertyNames. Each step works on the previous step's output, and the last form is
 * returned even if it still fails to compile.
 */
package app.core;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Sanitizes regex patterns to avoid invalid character classes and quantifiers.
 */
public final class PatternSanitizer {

	/**
	 * Escapes each '}' that has no open '{' outside a character class, then resets the brace count
	 * so later braces are counted afresh; for example "a}b" becomes "a\}b". Characters after a
	 * backslash are copied without being counted.
	 */
	public static String escapeBraces(String pattern) {
		StringBuilder result = new StringBuilder();
		boolean escaping = false;
		int classDepth = 0;
		int braceDepth = 0;
		for (int i = 0; i < pattern.length(); i = i + 1) {
			char ch = pattern.charAt(i);
			result.append(ch);
			if (escaping) {
				escaping = false;
			} else {
				switch (ch) {
				case '\\':
					escaping = true;
					break;
				case '[':
					classDepth = classDepth + 1;
					break;
				case ']':
					classDepth = classDepth - 1;
					break;
				case '{':
					braceDepth = braceDepth + 1;
					break;
				case '}':
					braceDepth = braceDepth - 1;
					if ((classDepth <= 0) && (braceDepth < 0)) {
						// The '}' just appended is swapped for a backslash followed by itself.
						char escaped = result.charAt(result.length() - 1);
						result.replace(result.length() - 1, result.length(), "\\" + escaped);
						braceDepth = 0;
					}
					break;
				default:
					break;
				}
			}
		}

		return result.toString();
	}

	/**
	 * Rewrites the short property form, such as "\pLx", into the braced form "\p{L}x" for the
	 * general categories L, N, M, S, P, Z and C. Any other letter after \p is copied unchanged.
	 */
	public static String bracePropertyNames(String pattern) {
		if (Text2.isNullOrEmpty(pattern)) {
			return pattern;
		}

		StringBuilder assembled = new StringBuilder();
		boolean previousBackslash = false;

		for (int index = 0; index < pattern.length(); index++) {
			char current = pattern.charAt(index);
			if (current == '\\') {
				previousBackslash = true;
			} else if ((current == 'p') && previousBackslash) {
				// Consumes the category letter here, so the 'p' and its letter are written
				// together and the loop skips the shared append.
				index++;
				if (index < pattern.length()) {
					char next = pattern.charAt(index);
					boolean unbraced = (next == 'L') || (next == 'N') || (next == 'M')
							|| (next == 'S') || (next == 'P') || (next == 'Z') || (next == 'C');
					if (unbraced) {
						assembled.append(current);
						assembled.append("{");
						assembled.append(next);
						assembled.append("}");
					} else {
						assembled.append(current);
						assembled.append(next);
					}
				}
				previousBackslash = false;
				continue;
			} else {
				previousBackslash = false;
			}

			assembled.append(current);
		}

		return assembled.toString();
	}

	public static String sanitize(String pattern, int flags) {
		try {
			if (!Text2.isNullOrEmpty(pattern)) {
				StringBuilder filtered = new StringBuilder();
				StringBuilder group = new StringBuilder();

				for (int index = 0; index < pattern.length(); index++) {
					char ch = pattern.charAt(index);
					// A '{' is kept as is after "\p", "\x" or a backslash; otherwise it must open
					// a group of digits and commas that ends in '}'.
					if (ch == '{') {
						if ((index - 2) >= 0) {
							char prev2 = pattern.charAt(index - 2);
							char prev = pattern.charAt(index - 1);
							if ((prev2 == '\\') && ((prev == 'p') || (prev == 'x'))) {
								filtered.append(ch);
								continue;
							}
						}

						if ((index - 1) >= 0) {
							if (pattern.charAt(index - 1) == '\\') {
								filtered.append(ch);
								continue;
							}
							if ((index + 1) < pattern.length()) {
								group.setLength(0);
								// the scan shares the outer index, so the outer loop resumes after the group
								for (index = index + 1; index < pattern.length(); index++) {
									char groupChar = pattern.charAt(index);
									group.append(groupChar);
									// An empty group "{}" is escaped to "\{}".
									if ((groupChar == '}') && (group.length() == 1)) {
										filtered.append('\\');
										break;
									}
									if (groupChar == '}') {
										break;
									}
									// Any other character escapes the brace; for example "a{b}"
									// becomes "a\{b}", and the rest is copied by the outer loop.
									if (!Character.isDigit(groupChar) && (groupChar != ',')) {
										filtered.append('\\');
										break;
									}
								}
								filtered.append(ch);
								filtered.append(group);
								continue;
							}
						}
						// A '{' at the start or at the end of the pattern is always escaped.
						filtered.append('\\');
					}

					filtered.append(ch);
				}

				pattern = filtered.toString();
			}
			Pattern.compile(pattern, flags);

			return pattern;
		} catch (PatternSyntaxException ignored) {
			try {
				pattern = escapeBraces(pattern);
				Pattern.compile(pattern, flags);
			} catch (PatternSyntaxException ignoredAfterEscapeBraces) {
				pattern = bracePropertyNames(pattern);
				try {
					Pattern.compile(pattern, flags);
				} catch (PatternSyntaxException ignoredAfterBracePropertyNames) {
					// keep the transformed pattern for further processing
				}
			}
		}

		return pattern;
	}

}

/*
 * Recursive-descent parser that turns a filter string into an Operand tree and returns null
 * instead of throwing on a syntax error. advance puts the next token in Current, and each parse
 * method reads Current on entry and leaves the following token there on exit. parseOr handles "|",
 * which binds more loosely than "&" in parseAnd; parseUnary handles "!" and groups, and
 * parsePrimary builds constants and comparisons.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.StringLineReader;
import app.core.StringUtils;

/**
 * Parses a conditional expression made of identifiers, version comparisons,
 * "!", "&", "|" and parentheses.
 */
public final class ExpressionParser {
	// Comparison operators "gt", "gte", "lt" and "lte".
	public static final StringIndexMap operators =
			new StringIndexMap("gt", "gte", "lt", "lte");
	// Reads the input text.
	public StringLineReader lexer;
	/**
	 * Token kinds: 0 end, 1 unknown, 2 whitespace run, 3 "(", 4 ")", 5 "!", 6 "&", 7 "|", 8
	 * lowercased identifier, 9 digit-led word.
	 */
	public IntStringPair Current;

	public final void advance()
			//Reads the next token.
			throws Exception {
		int ch = lexer.read();

		switch (ch) {
			case -1:
				Current = new IntStringPair(0, "");  //End

				break;

			case 124:
				Current = new IntStringPair(7, "|");  // "|"

				break;

			case 38:
				Current = new IntStringPair(6, "&");  // "&"

				break;

			case 33:
				Current = new IntStringPair(5, "!");  // "!"

				break;

			case 40:
				Current = new IntStringPair(3, "(");  // "("

				break;

			case 41:
				Current = new IntStringPair(4, ")");  // ")"

				break;

			default: {
				if (StringUtils.isWhitespaceCode(ch)) {
					Current = new IntStringPair(2, readLiteral((char) ch));
				} else if (StringUtils.isAsciiLetter(ch)) {
					Current = new IntStringPair(8, readLowerIdentifier((char) ch));
				} else if (StringUtils.isDigitCode(ch)) {
					// A digit starts a version token, which may go on with letters, digits and
					// dots, as in "1.2b".
					Current = new IntStringPair(9, readIdentifier((char) ch));
				} else {
					// Any other character, such as "-", gives kind 1, which no parse method
					// accepts, so the whole parse yields null.
					Current = new IntStringPair(1, "");  //Unknown
				}

				break;
			}
		}
	}

	// Parses a conditional query.

	public final Operand parse(String input)
			throws Exception {
		Operand filter;
		var reader = new StringLineReader(input);
		lexer = reader;

		try {
			advance();
			filter = parseOr();

			// The tree is kept only when all input was consumed; for "a)" parseOr stops at ")" and
			// the result is null.
			if (Current.getIndex() != 0) {
				filter = null;
			}

		} finally {
			reader.skip();
		}

		lexer = null;
		return filter;
	}

	public final Operand parseOr()
			//"... | ...".
			throws Exception {
		Operand left = parseAnd();

		if (left == null) {
			return null;
		}

		while (Current.getIndex() == 7) {
			//"|"

			advance();
			var right = parseAnd();

			if (right == null) {
				return null;
			}

			left = new OrSelector(left, right);
		}

		// A ")" may end the chain here so that parseGroup can consume it.
		if (Current.getIndex() == 0 || Current.getIndex() == 4) {
			return left;
		} else {
			return null;
		}
	}

	public final Operand parsePrimary()
			//"condition".
			throws Exception {
		// Identifiers are lowercased by advance, so "TRUE" also gives a constant.
		if ("true".equals(Current.getValue()) || "false".equals(Current.getValue())) {
			var value = "true".equals(Current.getValue());
			advance();
			skipSpace();
			return new ConstantBoolean(value);
		}

		int kind;

		// An operator word sets the comparison kind 1 to 4 for gt, gte, lt and lte, and an
		// identifier must follow it: "gte name 10" gives kind 2, name "name" and a parsed version.
		switch (operators.indexOf(Current.getValue())) {
			case 0:
				kind = 1;
				break;

			case 1:
				kind = 2;
				break;

			case 2:
				kind = 3;
				break;

			case 3:
				kind = 4;
				break;

			default:
				kind = 0;
				break;
		}

		if (kind != 0) {
			advance();
			skipSpace();
		}

		String name;
		AbstractNode version;

		if (Current.getIndex() == 8) {
			name = Current.getValue();
			advance();
			skipSpace();

			if (Current.getIndex() == 9) {
				//"1.2"
				var value = Current.getValue();
				version = VersionParser.parseVersion(value);

				// A version string that VersionParser rejects is kept as literal text instead.
				if (version == null) {
					version = new LiteralText((value));
				}

				advance();
			} else {
				//""
				if (kind != 0) {
					// An operator with no version after its identifier is an error, while a bare
					// identifier yields a comparison with a null version.
					return null;  // Expected version
				} else {
					version = null;
				}
			}

			skipSpace();
		} else {
			return null;  // Expected identifier
		}

		return new ComparisonCondition(kind, name, version);
	}

	public final Operand parseGroup()
			//"(...)".
			throws Exception {
		advance();
		var filter = parseOr();

		if (filter != null && Current.getIndex() == 4) {
			advance();
			skipSpace();
		} else {
			filter = null;
		}

		return filter;
	}

	public final Operand parseUnary()
			//"!", "(" or identifier.
			throws Exception {
		skipSpace();

		switch (Current.getIndex()) {
			case 3:
				return parseGroup();

			case 5:
				Operand operand;
				advance();
				skipSpace();

				// After "!" only an identifier or a group may follow, so "!!a" and "! &" both
				// fail.
				switch (Current.getIndex()) {
					case 8:
						operand = parsePrimary();
						break;

					case 3:
						operand = parseGroup();
						break;

					default:
						operand = null;
						break;
				}

				if (operand == null) {
					return null;
				}

				return new NegatedFilter(operand);

			case 8:
				return parsePrimary();

			default:
				return null;  // Unexpected Current
		}
	}

	public final Operand parseAnd()
			//"... & ...".
			throws Exception {
		Operand left = parseUnary();

		if (left == null) {
			return null;
		}

		while (Current.getIndex() == 6) {
			//"&"

			advance();
			var right = parseUnary();

			if (right == null) {
				return null;
			}

			left = new AndCondition(left, right);
		}

		// Besides end and ")", a "|" may follow, letting parseOr continue the chain.
		if (Current.getIndex() == 0 || Current.getIndex() == 4 || Current.getIndex() == 7) {
			return left;
		} else {
			return null;
		}
	}

	public final String readIdentifier(char first)
			throws Exception {
		// Also allows ".".
		var text = new StringBuilder();
		text.append(first);

		int ch;

		// The character from getLength is appended before read moves past it; the loop stops at
		// the first character that is neither alphanumeric nor ".".
		while (StringUtils.isAlphanumericCode(ch = lexer.getLength()) || ch == 46) {
			//"."

			text.append((char) ch);
			lexer.read();
		}

		return text.toString();
	}

	public static char toLower(char ch) {
		// ASCII only: 'A' (65) becomes 'a' (97); other characters are returned unchanged.
		if (ch >= 65 && ch <= 90) {
			return (char) (ch + 32);
		}

		return ch;
	}

	public final String readLowerIdentifier(char first)
			//identifier as lowercase.
			throws Exception {
		var text = new StringBuilder();
		text.append(toLower(first));

		int ch;

		while (StringUtils.isAlphanumericCode(ch = lexer.getLength())) {
			text.append(toLower((char) ch));
			lexer.read();
		}

		return text.toString();
	}

	public final String readLiteral(char first)
			//run of whitespace.
			throws Exception {
		var text = new StringBuilder();
		text.append(first);

		int ch;

		while (StringUtils.isWhitespaceCode(ch = lexer.getLength())) {
			text.append((char) ch);
			lexer.read();
		}

		return text.toString();
	}

	public final void skipSpace()
			//whitespace token.
			throws Exception {
		if (Current.getIndex() == 2) {
			advance();
		}
	}
}

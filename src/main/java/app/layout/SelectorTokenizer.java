/*
 * Splits CSS selector text into tokens. Comments are replaced first. Then, at each offset, the
 * rules registered in the static block are tried in order, and the first non-null token wins. Each
 * token is stamped with the line and column where it starts. When no rule matches, one character
 * becomes a type-36 token; at the end of the input nextToken returns an EmptyTextNode. tokenize
 * stops after the first token of type 37 and includes it in the list.
 */
package app.layout;

import app.core.ListUtils;
import app.core.ObjectList;
import app.core.RegexMatch;
import app.core.RegexUtils;
import java.util.ArrayList;

public final class SelectorTokenizer {

	/**
	 * Matches CRLF, CR or LF. CRLF is listed first, so it counts as one line break.
	 */
	public RegexUtils lineSplitter = new RegexUtils("\\r\\n|\\r|\\n", 0);

	public int offset;

	public String input;

	public int position;

	public int column;

	/**
	 * Shared static list in which registration order is match priority. That is why "~=" comes
	 * before tildePattern and "|=" before "|".
	 */
	public static ArrayList<IndexedFactory> rules = new ArrayList<IndexedFactory>();

	public final ArrayList<CssToken> tokenize(String input) {
		// The replacement runs before offsets are counted, so every line and column refers to the
		// replaced text.
		this.input = RegexUtils.replace(input, CssPatterns.commentPattern, CssPatterns.nonNewlinePattern, " ");
		this.offset = 0;
		// Lines and columns are 1-based.
		this.position = 1;
		this.column = 1;
		ArrayList tokens = new ArrayList<CssToken>();

		CssToken token;
		do {
			token = nextToken();
			ListUtils.addAndGetIndex(tokens, token);
		}
		while (token.getType() != 37);

		return tokens;
	}

	public final CssToken nextToken() {
		CssToken token;
		if (offset < input.length()) {
			token = null;
			int i = 0;
			while (i < rules.size() && token == null) {
				token = rules.get(i).createEntry(input, offset);
				i++;
			}
			if (token == null) {
				// An unmatched character becomes a one-character token of type 36 and the offset
				// moves by one.
				token = new CssToken(input.substring(offset, offset + 1), 36);
				offset++;
			}
			else {
				offset += token.getText().length();
			}

			// The position is the token's start, taken before the line and column advance past it.
			token.setPosition(new IntPair4(position, column));
			String value = token.getText();
			ObjectList matches = lineSplitter.findAll(value);
			if (matches.getCount() != 0) {

				// Example: for the token "a\r\nbc" (length 5) there is one break starting at 1
				// with length 2, so the line rises by 1 and the column becomes 5 - 3 + 1 = 3.
				position += matches.getCount();
				RegexMatch finalMatch = matches.getItem(matches.getCount() - 1);
				column = value.length() - (finalMatch.start() + finalMatch.length()) + 1;
			}
			else {

				// Without a line break, the column simply advances by the token's length.
				column += value.length();
			}
		}
		else {
			token = new EmptyTextNode();
		}

		return token;
	}

	static {
		registerRule(new RegexSelector(18, CssPatterns.whitespacePattern));
		registerRule(new RegexSelector(17, ","));
		registerRule(new RegexSelector(22, CssPatterns.importantPattern));
		registerRule(new WildcardRuleFactory());
		registerRule(new TextNodeFactory());
		registerRule(new NamedElementFactory());
		registerRule(new PercentParser());
		registerRule(new SymbolTokenFactory());
		registerRule(new QuotedTokenFactory());
		registerRule(new NumberTokenFactory());
		registerRule(new RegexSelector(28, CssPatterns.plusPattern));
		registerRule(new RegexSelector(26, CssPatterns.childPattern));
		registerRule(new RegexSelector(34, "~="));
		registerRule(new RegexSelector(27, CssPatterns.tildePattern));
		registerRule(new AttributeRuleFactory());
		registerRule(new RegexSelector(24, CssPatterns.notPattern));
		registerRule(new RegexSelector(15, ":"));
		registerRule(new FunctionCallMatcher());
		registerRule(new FragmentRuleFactory());
		registerRule(new TextBoxFactory());
		registerRule(new RegexSelector(35, "\\|="));
		registerRule(new RegexSelector(25, "\\|"));
		registerRule(new RegexSelector(29, "\\-"));
		registerRule(new RegexSelector(31, "\\^="));
		registerRule(new RegexSelector(32, "\\$="));
		registerRule(new RegexSelector(33, "\\*="));
		registerRule(new RegexSelector(30, "="));
		registerRule(new RegexSelector(9, "\\)"));
		registerRule(new RegexSelector(10, "\\{"));
		registerRule(new RegexSelector(11, "\\}"));
		registerRule(new RegexSelector(12, "\\["));
		registerRule(new RegexSelector(13, "\\]"));
		registerRule(new RegexSelector(19, CssPatterns.dotPattern));
		registerRule(new RegexSelector(16, ";"));
		registerRule(new RegexSelector(20, CssPatterns.starPattern));
		registerRule(new RegexSelector(21, "/"));
	}

	/**
	 * Appends to the shared list, so the order of calls sets match priority for every tokenizer.
	 */
	public static void registerRule(IndexedFactory rule) {
		ListUtils.addAndGetIndex(rules, rule);
	}
}

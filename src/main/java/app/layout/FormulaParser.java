package app.layout;

import java.util.ArrayList;
import app.core.CharUtil;
import app.core.CharUtils;
import app.core.ComponentLocator;
import app.core.ListUtils;
import app.core.StringIndexMap;
import app.core.ReverseStack;
import app.core.StringUtils;
import app.core.Text2;

/**
 * Parses formula text into a queue of tokens in evaluation order.
 */
public final class FormulaParser
{
	/**
	 * Order matters: the switch in parse maps each index in this list to a function class, so
	 * inserting or reordering a name shifts every case. Tokens are upper-cased before lookup.
	 */
	public static final StringIndexMap FUNCTIONS = new StringIndexMap("ABS", "AND", "AVERAGE", "COUNT", "DEFINED", "FALSE", "IF", "INT", "MAX", "MIN", "MOD", "NOT", "OR", "PRODUCT", "ROUND", "SIGN", "SUM", "TRUE");
	public TextScanner tokenizer;
	public ShapeQueue output;
	public ShapeQueue pending;
	public ReverseStack<LengthValue> operatorStack;
	public boolean hasPending;
	public BookmarkLocator context;
	public TokenProcessor factory;

	public FormulaParser(BookmarkLocator context, TokenProcessor factory)
	{
		this.context = context;
		this.factory = factory;
	}

	/**
	 * Parses a formula.
	 * 
	 * @param contextToUse
	 *            The context to look up references in
	 * @param formula
	 *            The formula to parse
	 * @param factory
	 *            Expands and resolves the parsed tokens
	 * @return the resolved token queue, or null if the formula is empty or invalid
	 * @throws Exception
	 *             if parsing fails
	 */
	public static ShapeQueue parse(BookmarkLocator contextToUse, String formula, TokenProcessor factory) throws Exception
	{
		// Pass one turns the raw text into a flat list of operator, function and terminal tokens.
		// Pass two orders them with buildExpression.
		FormulaParser parser = new FormulaParser(contextToUse, factory);
		parser.tokenizer = new TextScanner(formula);

		ArrayList<Object> tokens = new ArrayList<Object>();

		boolean isFirstToken = true;
		while (!parser.tokenizer.isAtEnd())
		{
			int startIndex = parser.tokenizer.getPosition();

			// Skip a leading '='; a formula made of '=' alone has no tokens.
			if (startIndex == 0 && parser.tokenizer.peekChar() == '=')
			{
				// Only a '=' at position 0 is skipped. A later '=' is read as the equality
				// operator.
				parser.tokenizer.advance();
				if (parser.tokenizer.isAtEnd())
				{
					tokens = null;
					break;
				}
			}

			// Strip any whitespace
			parser.tokenizer.skipWhitespace();

			if (parser.tokenizer.isAtEnd())
			{
				break;
			}

			// Stop at a backslash.
			char userFuncCheck = parser.tokenizer.peekChar();
			// A backslash ends the formula. Any text after it is ignored.
			if (userFuncCheck == '\\')
			{
				break;
			}

			// Two-character operators are tried before their one-character prefixes (">=" before
			// ">", "<=" and "<>" before "<"), because a match consumes the text.
			LengthValue isOperator;

			// Parse operators and brackets.
			if (parser.tokenizer.matchAndAdvance("+"))
			{
				isOperator = new ParallelCombiner();
			}
			else if (parser.tokenizer.matchAndAdvance("-"))
			{
				// A '-' at the start, or after any operator other than ')', is unary. Elsewhere it
				// is binary.
				if (isFirstToken)
				{
					isOperator = new InvertingTransform();
				}
				else
				{
					isOperator = new MaxMerger();
				}
			}
			else if (parser.tokenizer.matchAndAdvance("%"))
			{
				isOperator = new PercentScaler();
			}
			else if (parser.tokenizer.matchAndAdvance("*"))
			{
				isOperator = new SizeMerger();
			}
			else if (parser.tokenizer.matchAndAdvance("/"))
			{
				isOperator = new DivideOperation();
			}
			else if (parser.tokenizer.matchAndAdvance("^"))
			{
				isOperator = new PowerOperator();
			}
			else if (parser.tokenizer.matchAndAdvance("="))
			{
				isOperator = new EqualityCheck();
			}
			else if (parser.tokenizer.matchAndAdvance(">="))
			{
				isOperator = new GreaterOrEqualOperator();
			}
			else if (parser.tokenizer.matchAndAdvance(">"))
			{
				isOperator = new GreaterThanCondition();
			}
			else if (parser.tokenizer.matchAndAdvance("<="))
			{
				isOperator = new LessEqualComparison();
			}
			else if (parser.tokenizer.matchAndAdvance("<>"))
			{
				isOperator = new HashMismatchMatcher();
			}
			else if (parser.tokenizer.matchAndAdvance("<"))
			{
				isOperator = new LessThanComparator();
			}
			else if (parser.tokenizer.matchAndAdvance("("))
			{
				isOperator = new MaxLevelValue();
			}
			else if (parser.tokenizer.matchAndAdvance(")"))
			{
				isOperator = new FixedLengthRule();
			}
			else
			{
				isOperator = null;
			}

			if (isOperator != null)
			{
				ListUtils.addAndGetIndex(tokens, isOperator);
				// After ')' the next '-' is binary. After any other operator it is unary.
				isFirstToken = !isOperator.isCloseBracket();
				continue;
			}

			// If its not an operator then it's either a terminal (identifier) or a function.
			// Parse the next string to see what it is.
			String currToken = parser.readName();
			Object converted = null;

			GroupMatcher func = null;
			// A name not in FUNCTIONS gives -1, which matches no case, so converted stays null and
			// the name becomes a terminal.
			switch (FUNCTIONS.indexOf(currToken.toUpperCase()))
			{
				case 0:
					func = new AbsFunction2();
					converted = func;
					break;
				case 1:
					func = new AndFunction();
					converted = func;
					break;
				case 2:
					func = new DefaultLayoutMetrics();
					converted = func;
					break;
				case 3:
					func = new DefaultEpFactory();
					converted = func;
					break;
				case 4:
					func = new NotFunction();
					converted = func;
					break;
				case 5:
					func = new NoOpFormat();
					converted = func;
					break;
				case 6:
					func = new IfFunction();
					converted = func;
					break;
				case 7:
					func = new FirstArgFunction();
					converted = func;
					break;
				case 8:
					func = new DefaultNumberOps();
					converted = func;
					break;
				case 9:
					func = new ClampedValueFunction();
					converted = func;
					break;
				case 10:
					func = new DivideFunction();
					converted = func;
					break;
				case 11:
					func = new PathPainter();
					converted = func;
					break;
				case 12:
					func = new OrFunction();
					converted = func;
					break;
				case 13:
					func = new LengthOps();
					converted = func;
					break;
				case 14:
					func = new RoundFunction();
					converted = func;
					break;
				case 15:
					func = new SignumFunction();
					converted = func;
					break;
				case 16:
					func = new PointShifter();
					converted = func;
					break;
				case 17:
					func = new NoOpFilter();
					converted = func;
					break;
			}

			if (converted != null)
			{
				// Parse the function arguments.
				parser.tokenizer.skipWhitespace();
				// A function name with no '(' after it is added with no arguments.
				if (!parser.tokenizer.isAtEnd() && parser.tokenizer.peekChar() == '(')
				{
					parser.parseFunctionArgs(func);
				}
			}
			else
			{
				// Not a function, so it must be a terminal (string or value)
				converted = NumericValue2.parse(currToken);
				if (converted == null)
				{
					// Otherwise treat it as a string.
					converted = new ExternalNameRef(currToken);
				}
			}

			ListUtils.addAndGetIndex(tokens, converted);

			isFirstToken = false;
		}

		// A formula consisting only of '=' yields nothing.
		if (tokens == null)
		{
			return null;
		}

		// Build the equation now we've parsed the arguments.
		ArrayList<Object> expandedTokens = factory.expand(tokens, contextToUse);
		// buildExpression returns null when the token order is invalid, and parse passes that null
		// on.
		ShapeQueue parsedTokens = parser.buildExpression(expandedTokens);
		if (parsedTokens == null)
		{
			// An error occurred.
			return null;
		}
		else
		{
			return factory.resolve(parsedTokens, contextToUse, formula);
		}
	}

	/**
	 * While a bracketed value is pending, tokens are held back. Otherwise the held tokens are
	 * flushed first, so they stay ahead of this one in the output.
	 */
	public final void emit(ValueConverter token)
	{
		if (hasPending)
		{
			pending.enqueue(token);
		}
		else
		{
			flushPending();
			output.enqueue(token);
		}
	}

	/**
	 * Splits the raw text inside the function's brackets into arguments at top-level separators.
	 * Nested brackets are counted in level, and quoted text is skipped. When the list separator is
	 * also the thousands separator, pieces go through readQuotedText so that thousands groups can
	 * be rejoined.
	 */
	public final void parseFunctionArgs(GroupMatcher func) throws Exception
	{
		char argSep = CharUtil.getListSeparator();
		char thousands = CharUtil.getThousandsSeparator();

		char[] allMarks = new char[] { '"', '(', ')', argSep };
		boolean oneSepIsBothArgSepAndThousands = argSep == thousands;
		char[] delim_stringArgs = new char[] { '"' };

		String stringArg = "";
		int level = 0;
		char[] currMarks = allMarks;
		boolean atStartOfString = true;

		// Skip the open bracket
		tokenizer.advance();

		int stringStartPosition = tokenizer.getPosition();

		while (!tokenizer.isAtEnd())
		{
			if (!tokenizer.skipUntilAny(currMarks))
			{
				break;
			}

			char foundMark = tokenizer.peekChar();

			switch (foundMark)
			{
				case '"':
					// Inside quotes only the closing quote is looked for.
					currMarks = atStartOfString ? delim_stringArgs : allMarks;
					atStartOfString = !atStartOfString;
					break;
				case '(':
					level++;
					break;
				case ')':
					if (level == 0)
					{
						if (oneSepIsBothArgSepAndThousands)
						{
							stringArg = readQuotedText(func, stringStartPosition, stringArg);
						}
						else
						{
							emitSubstring(func, stringStartPosition);
						}
						tokenizer.advance(); // Read the ')'
						if (StringUtils.hasText(stringArg))
						{
							emitOperand(func, stringArg);
						}
						return;
					}
					else
					{
						level--;
						break;
					}
				default:
					// Argument separator
					if (level == 0)
					{
						if (oneSepIsBothArgSepAndThousands)
						{
							stringArg = readQuotedText(func, stringStartPosition, stringArg);
						}
						else
						{
							emitSubstring(func, stringStartPosition);
						}
						// The next argument starts just after the separator.
						stringStartPosition = tokenizer.getPosition() + 1;
					}
					break;
			}

			tokenizer.advance();
		}

		// Reached only when no closing bracket is found. The text that is left becomes the last
		// argument.
		if (StringUtils.hasText(stringArg))
		{
			emitOperand(func, stringArg);
		}

		emitSubstring(func, stringStartPosition);
	}

	public final String readQuotedText(GroupMatcher func, int prevStart, String prevString) throws Exception
	{
		// The argument separator is also the thousands separator, so numeric pieces that look like
		// thousands groups are joined back onto the previous piece.
		String stringArg = tokenizer.getText().substring(prevStart, tokenizer.getPosition() - prevStart + prevStart);

		NumericString foo = new NumericString(stringArg);

		// A non-numeric value is a real function argument.
		if (!foo.isValid())
		{
			if (StringUtils.hasText(prevString))
			{
				emitOperand(func, prevString);
			}

			emitOperand(func, foo.getText());
			return "";
		}

		// An unsigned piece with no leading space or prefix and a fraction length of at least 3
		// continues the previous number. For example, previous "1" and piece "234" are joined as
		// "1", the thousands separator, then "234".
		if (!foo.hasLeadingSpace() && !foo.hasPrefix() && !foo.isNegative() && foo.getFractionLength() >= 3)
		{
			// Don't add in the Thousands separator if either part is only whitespace.
			String separator = !StringUtils.isWhitespaceOnly(prevString) && !StringUtils.isWhitespaceOnly(foo.getText()) ? Character.toString(CharUtil.getThousandsSeparator()) : "";
			stringArg = Text2.concatAll(prevString, separator, foo.getText());
		}
		else
		{
			// Numeric, but not a thousands group: this is a function argument.
			if (StringUtils.hasText(prevString))
			{
				emitOperand(func, prevString);
			}
			stringArg = foo.getText();
		}

		// A suffix, decimal point or trailing space closes the number, so it is emitted now.
		// Otherwise it is returned so that a following group can still be joined to it.
		if (foo.hasSuffix() || foo.hasDecimal() || foo.hasTrailingSpace())
		{
			emitOperand(func, stringArg);
			stringArg = "";
		}
		return stringArg;
	}

	public final void emitSubstring(GroupMatcher func, int stringStartPosition) throws Exception
	{
		// Takes the text from the start up to the current position, without the mark, and strips
		// its whitespace.
		String stringArg = tokenizer.getText().substring(stringStartPosition, tokenizer.getPosition() - stringStartPosition + stringStartPosition);

		stringArg = Text2.stripWhitespace(stringArg);

		emitOperand(func, stringArg);
	}

	public final void emitOperand(GroupMatcher func, String stringArg) throws Exception
	{
		// For lenient functions, a reference is tried first. Only if that fails is the text parsed
		// as a plain operand.
		if (func.isLenient())
		{
			ValueConverter cellReference = Convertible.fromReference(context, stringArg);
			if (cellReference != null)
			{
				func.getChildren().add(cellReference);
				return;
			}
		}

		AbstractValue tValue = HtmlParser.parseDefault(context, stringArg);
		func.getChildren().add(tValue);
	}

	/**
	 * Reads one name. It stops at an operator character, at a mark the factory claims, or at
	 * content that follows whitespace after earlier content. For example, "A B" yields "A" and
	 * leaves the position at "B". Leading whitespace does not count.
	 */
	public final String readName()
	{
		StringBuilder currString = new StringBuilder();

		// Set once whitespace follows some content; further content then ends the name.
		boolean afterWhitespace = false;
		boolean hasContent = false;

		while (tokenizer.getPosition() < tokenizer.getText().length())
		{
			// First check token against whitespace.
			char nextToken = tokenizer.peekChar();
			boolean stop = true;
			int type;
			if (CharUtils.isWhitespace(nextToken))
			{
				type = 1;
			}
			else
			{
				// Then check against operators and factory-specific marks
				switch (nextToken)
				{
					case '%':
					case '(':
					case ')':
					case '*':
					case '+':
					case '-':
					case '/':
					case '<':
					case '=':
					case '>':
					case '\\':
					case '^':
						type = 2;
						break;
					default:
						// A mark the factory matches is consumed and ends the name.
						if (factory.matchChar(nextToken, tokenizer.getText(), tokenizer.getPosition(), currString))
						{
							tokenizer.advance();
							type = 2;
						}
						else
						{
							String thousandsSep = CharUtil.getThousandsSeparatorText();
							// Test for thousands separator
							if (thousandsSep.length() == 1 && nextToken == thousandsSep.charAt(0))
							{
								// A one-character thousands separator stays inside the name, even
								// after whitespace.
								type = 3;
							}
							else
							{
								type = 0;
							}
						}
						break;
				}
			}

			// Do something with the token, depending on the type.
			switch (type)
			{
				case 0:
					if (!afterWhitespace)
					{
						currString.append(nextToken);
						hasContent = true;
						stop = false;
					}
					break;
				case 1:
					if (hasContent)
					{
						afterWhitespace = true;
					}
					stop = false;
					break;
				case 2:
					break;
				case 3:
					currString.append(nextToken);
					stop = false;
					break;
				default:
					throw new IllegalArgumentException();
			}

			if (stop)
			{
				break;
			}

			// Move forwards one position.
			tokenizer.advance();
		}

		return Text2.stripWhitespace(currString.toString());
	}

	public final void flushPending()
	{
		while (pending.size() != 0)
		{
			output.enqueue(pending.dequeue());
		}
	}

	/**
	 * Operator-precedence conversion of the flat token list into output order. Returns null for an
	 * invalid order.
	 */
	public final ShapeQueue buildExpression(ArrayList<Object> iTokens)
	{
		// Setup the conversion process.
		this.output = new ShapeQueue();
		this.pending = new ShapeQueue();
		this.operatorStack = new ReverseStack<LengthValue>();
		this.hasPending = false;

		// Don't parse if the first element is an operator that can't start an expression
		if (iTokens.size() > 0)
		{
			Object token = iTokens.get(0);
			LengthValue op = ComponentLocator.tryCast(token, LengthValue.class);
			// A leading operator that cannot start an expression makes the whole formula invalid.
			if (op != null && token instanceof ValueConverter && !op.isPrefix())
			{
				return null;
			}
		}

		// Read each token.
		for (Object token : iTokens)
		{
			LengthValue op = ComponentLocator.tryCast(token, LengthValue.class);
			if (op != null)
			{
				// hasPending tracks an open bracket whose contents may still be a lone value. A
				// second open bracket releases the tokens held so far.
				if (op.isOpenBracket())
				{
					if (hasPending)
					{
						flushPending();
					}
					else
					{
						hasPending = true;
					}
				}

				// Open brackets, or anything on an empty stack, are pushed directly.
				if (operatorStack.size() == 0 || op.isOpenBracket())
				{
					operatorStack.push(op);
					continue;
				}

				// Is this a close bracket?
				if (op.isCloseBracket())
				{
					// Push operators onto the output until we find the
					// matching open bracket.

					while (operatorStack.size() > 0)
					{
						LengthValue pop = operatorStack.pop();

						// Stop at the matching open bracket.
						if (pop.isOpenBracket())
						{
							// A lone value in brackets is emitted negated.
							if (hasPending)
							{
								hasPending = false;
								emit(new InvertingTransform(true));
							}
							break;
						}
						else
						{
							// A normal op - so just output in usual fashion
							ValueConverter asToken = ComponentLocator.tryCast(pop, ValueConverter.class);
							if (asToken != null)
							{
								emit(asToken);
							}
							else
							{
								return null;
							}
						}
					}

					continue;
				}

				/*
				 * A new operator.
				 */

				if (hasPending && (!op.isPrefix() || op.isPostfix()))
				{
					hasPending = false;
				}

				// Equal precedence pops first, so operators of the same level evaluate left to
				// right.
				while (operatorStack.size() > 0 && op.getPrecedence() >= operatorStack.peek().getPrecedence())
				{
					emit((ValueConverter) operatorStack.pop());
				}

				operatorStack.push(op);
				continue;
			}

			ValueConverter op2 = ComponentLocator.tryCast(token, ValueConverter.class);
			if (op2 != null)
			{
				// Anything other than a number ends a bracketed value.
				if (hasPending && !(op2 instanceof NumericValue2))
				{
					hasPending = false;
				}

				emit(op2);
			}
		}

		// An unclosed bracketed value is invalid.
		if (hasPending)
		{
			return null;
		}

		// Output the remaining operators.
		while (operatorStack.size() > 0)
		{
			LengthValue pop = operatorStack.pop();

			if (pop instanceof ValueConverter)
			{
				emit((ValueConverter) pop);
			}
			else
			{
				return null;
			}
		}

		return output;
	}
}

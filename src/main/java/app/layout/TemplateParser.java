/*
 * Parses a token list from the SelectorTokenizer into rule objects by recursive descent. Each
 * public entry point tokenizes its input, resets tokenIndex to -1 and primes currentToken. The
 * helpers then share and move that cursor, each leaving currentToken on the first token it did not
 * consume, so every caller's next check depends on where the helper stopped. Failed constructs are
 * dropped by skipping ahead rather than by throwing. Because the state lives in fields, an
 * instance parses one input at a time.
 */
package app.layout;

import java.util.ArrayList;

import app.core.ListUtils;
import app.core.StringIndexMap;
import app.core.Text2;

public final class TemplateParser
{
	public TemplateParser(SelectorTokenizer tokenizer)
	{
		this.tokenizer = tokenizer;
	}

	/// <summary>
	/// Reads the plain text value of the template expression.
	/// </summary>
	public final ElementList7 readText(final String text)
	{
		tokens = tokenizer.tokenize(text);
		tokenIndex = -1;
		advance(true);

		ElementList7 result = new ElementList7();

		boolean errorOccurred = false;
		boolean endOccurred = false;
		boolean valueComplete = false;

		// Accepts only type 0 tokens joined by type 17 tokens: 0,17,0 then 37 yields both type 0
		// tokens, while 0,0, a trailing 17 or an empty input sets errorOccurred.
		while (!endOccurred && !errorOccurred)
		{
			switch (currentToken.getType())
			{
				case 37:
					if (!valueComplete)
					{
						errorOccurred = true;
					}

					endOccurred = true;
					break;
				case 0:
					if (!valueComplete)
					{
						result.add(currentToken);
						advance(true);

						// Skipping , token.
						if (currentToken.getType() == 17)
						{
							advance(true);
						}
						else
						{
							valueComplete = true;
						}
					}
					else
					{
						errorOccurred = true;
					}
					break;
				default:
					errorOccurred = true;
					break;
			}
		}

		// On error the partial tokens are dropped, so callers get either the whole list or an
		// empty one.
		if (errorOccurred)
		{
			result.clear();
		}

		return result;
	}

	/// <summary>
	/// Parses the template expression.
	/// </summary>
	public final BlockList parseExpression(final String expression)
	{
		tokens = tokenizer.tokenize(expression);
		tokenIndex = -1;
		currentToken = null;
		advance(true);

		BlockList result = readBody();
		return result;
	}

	/// <summary>
	/// Parses the template statements.
	/// </summary>
	public final ArrayList<IntValueHolder> parseAll(final String value)
	{
		tokens = tokenizer.tokenize(value);
		tokenIndex = -1;
		// currentToken stays null so the first parseNode call primes it with advance(false), which
		// does not step over a leading type 18 token.
		currentToken = null;

		ArrayList<IntValueHolder> result = new ArrayList<IntValueHolder>();

		IntValueHolder node = parseNode();
		// parseNode returns null only once a type 37 token is current, so this ends the loop;
		// rules that fail are skipped inside parseNode.
		while (node != null)
		{
			ListUtils.addAndGetIndex(result, node);

			node = parseNode();
		}

		return result;
	}
	public SelectorTokenizer tokenizer;
	public CssToken currentToken;
	public ArrayList<CssToken> tokens;
	public int tokenIndex;
	/**
	 * Moves to the next token, also stepping over type 18 tokens when isStart is true. Past the
	 * end of the list each call substitutes a new EmptyTextNode. Returns false when the new token
	 * has type 37.
	 */
	public final boolean advance(boolean isStart)
	{
		while (true)
		{
			tokenIndex++;
			if (tokenIndex < tokens.size())
			{
				currentToken = tokens.get(tokenIndex);

				if (!isStart || currentToken.getType() != 18)
				{
					break;
				}
			}
			else
			{
				currentToken = new EmptyTextNode();
				break;
			}
		}

		return currentToken.getType() != 37;
	}

	/**
	 * Consumes tokens until a type 11 closes the depth opened by type 10 tokens, until a type 16
	 * at depth zero when isLayoutNode is set, or until type 37, and consumes that stopping token
	 * too. A type 11 at depth zero is passed over: 11,10,11 stops after the second 11.
	 */
	public final void skipBlock(boolean isLayoutNode)
	{
		boolean finished = false;
		int openCount = 0;

		while (!finished)
		{
			switch (currentToken.getType())
			{
				case 10:
					openCount++;
					break;
				case 11:
					if (openCount > 0)
					{
						openCount--;
						if (openCount == 0)
						{
							finished = true;
						}
					}
					break;
				case 16:
					if (isLayoutNode)
					{
						if (openCount == 0)
						{
							finished = true;
						}
					}
					break;
				case 37:
					finished = true;
					break;
			}

			advance(true);
		}
	}

	public final void skipWhitespace()
	{
		if (currentToken.getType() == 18)
		{
			advance(true);
		}
	}

	/**
	 * Collects tokens up to a type 10 or type 17, which stays current. advance(false) keeps type
	 * 18 tokens inside the argument, and trailing breaks are removed afterwards. Reaching type 37
	 * first returns null.
	 */
	public final EmptyElement readArgument()
	{
		EmptyElement result = new EmptyElement();

		skipWhitespace();

		boolean finished = false;
		boolean errorOccurred = false;

		while (!finished && !errorOccurred)
		{
			switch (currentToken.getType())
			{
				case 37:
					errorOccurred = true;
					break;
				case 10:
				case 17:
					finished = true;
					break;
				default:
					result.add(currentToken);
					advance(false);
					break;
			}
		}

		result.removeTrailingBreaks();

		if (errorOccurred)
		{
			result = null;
		}

		return result;
	}

	/**
	 * Expects a type 0 name followed by a type 15 token, then gathers value tokens. Type 22 tokens
	 * only set escape and are not added. The value ends at a type 16 at depth zero, at a type 11
	 * that would make the depth negative, or at type 37. That token stays current for readBody. An
	 * empty value returns null.
	 */
	public final TypedEntry readParameter()
	{
		boolean errorOccurred = false;

		CssToken name = null;
		boolean escape = false;

		ElementList7 value = new ElementList7();

		skipWhitespace();
		if (currentToken.getType() == 0)
		{
			name = currentToken;
			advance(true);

			if (currentToken.getType() == 15)
			{
				advance(true);

				boolean finished = false;

				int openBracketCount = 0;
				while (!finished)
				{
					switch (currentToken.getType())
					{
						case 22:
							escape = true;
							break;
						case 10:
							openBracketCount++;
							value.add(currentToken);
							break;
						case 11:
							openBracketCount--;
							if (openBracketCount >= 0)
							{
								value.add(currentToken);
							}
							else
							{
								finished = true;
							}
							break;
						case 16:
							if (openBracketCount == 0)
							{
								finished = true;
							}
							else
							{
								value.add(currentToken);
							}
							break;
						case 37:
							finished = true;
							break;
						default:
							value.add(currentToken);
							break;
					}

					if (!finished)
					{
						advance(true);
					}
				}
			}
			else
			{
				errorOccurred = true;
			}
		}
		else
		{
			errorOccurred = true;
		}

		if (errorOccurred)
		{
			boolean finished = false;

			// Recovery starts at depth 1, so it stops on a type 16 at that level or on the type 11
			// closing the enclosing block. Either way currentToken ends on a type 16, 11 or 37
			// token.
			int nestedBlockCount = 1;
			while (!finished)
			{
				switch (currentToken.getType())
				{
					case 10:
						nestedBlockCount++;
						break;
					case 11:
						nestedBlockCount--;
						if (nestedBlockCount == 0)
						{
							finished = true;
						}
						break;
					case 16:
						if (nestedBlockCount == 1)
						{
							finished = true;
						}
						break;
					case 37:
						finished = true;
						break;
				}

				if (!finished)
				{
					advance(true);
				}
			}
		}
		else
		{
			value.removeTrailingBreaks();

			return value.getCount() != 0 ? new TypedEntry(name, value, escape) : null;
		}

		return null;
	}

	/**
	 * readParameter always leaves a type 16, 11 or 37 token current, so one of these cases always
	 * applies. Type 16 continues to the next parameter, type 11 is consumed and ends the body, and
	 * type 37 ends it without being consumed.
	 */
	public final BlockList readBody()
	{
		BlockList result = new BlockList();

		boolean nextParam = true;
		while (nextParam)
		{
			TypedEntry param = readParameter();
			if (param != null)
			{
				result.add(param);
			}

			switch (currentToken.getType())
			{
				case 16:
					nextParam = true;
					advance(true);
					break;

				case 11:
					nextParam = false;
					advance(true);
					break;

				case 37:
					nextParam = false;
					break;
			}
		}

		return result;
	}

	/**
	 * Reads arguments separated by type 17 tokens. The last argument stops on a type 10 token;
	 * advance(false) steps over it and a body follows. An argument that hits type 37 skips the
	 * rest of the block and returns null.
	 */
	public final StyleContainer readSection()
	{
		StyleContainer result = new StyleContainer();
		boolean errorOccurred = false;

		boolean hasNextArgument = true;
		while (!errorOccurred && hasNextArgument)
		{
			EmptyElement arg = readArgument();
			if (arg != null)
			{
				result.getStyles().add(arg);

				if (currentToken.getType() == 17)
				{
					advance(false);
				}
				else
				{
					hasNextArgument = false;
				}
			}
			else
			{
				errorOccurred = true;
			}
		}

		if ((errorOccurred) || (result.getStyles().getCount() == 0))
		{
			skipBlock(false);

			result = null;
		}
		else
		{
			advance(false);

			BlockList body = readBody();
			result.getLists().addAll(body);
		}

		return result;
	}

	/**
	 * Loops until it builds a rule or type 37 is current, so stray type 16 tokens and failed rules
	 * are passed over. A type 1 token is looked up in DIRECTIVES by its upper-cased text, and
	 * positions 0 to 3 select the directive forms. Other token types start a section read by
	 * readSection.
	 */
	public final IntValueHolder parseNode()
	{
		IntValueHolder result = null;

		if (this.currentToken == null)
		{
			advance(false);
		}

		boolean errorOccurred = false;

		while (result == null && currentToken.getType() != 37)
		{
			skipWhitespace();
			switch (currentToken.getType())
			{
				case 1:
					switch (DIRECTIVES.indexOf(Text2.toUpperCaseChars(currentToken.getText())))
					{
						// Position 0 needs a type 5 or 14 level, then optional type 0 names
						// separated by type 17, and must end on a type 16 or 37.
						case 0:
							Text2.toUpperCaseChars(currentToken.getText());
							result = new ListLevelHolder();

							advance(true);

							if (currentToken.getType() == 5 || currentToken.getType() == 14)
							{
								((ListLevelHolder)result).setLevel(currentToken);
							}
							else
							{
								errorOccurred = true;
							}

							if (!errorOccurred)
							{
								boolean isName = false;
								boolean hasName = false;

								advance(true);
								if (currentToken.getType() == 0)
								{
									isName = true;
									hasName = true;
								}

								while (hasName)
								{
									if (isName)
									{
										if (!errorOccurred)
										{
											if (currentToken.getType() == 0)
											{
												((ListLevelHolder)result).getLevelData().add(currentToken);

												advance(true);

												if (currentToken.getType() == 17)
												{
													isName = true;

													advance(true);
												}
												else
												{
													isName = false;
												}
											}
											else
											{
												errorOccurred = true;
												isName = true;
											}
										}
										else
										{
											hasName = false;
										}
									}
									else
									{
										isName = false;
										hasName = false;
									}
								}
							}

							if (!errorOccurred && (currentToken.getType() == 16 || currentToken.getType() == 37))
							{
								advance(true);
							}
							else
							{
								errorOccurred = true;
							}

							break;
						// Position 1 needs type 0 columns separated by type 17, then a type 10
						// block of sections. No columns, a trailing 17 or a missing type 10 skips
						// the block.
						case 1:
							Text2.toUpperCaseChars(currentToken.getText());
							result = new SectionLayout();

							advance(true);

							boolean arg = true;

							boolean hasArgument = false;
							while (arg && !hasArgument)
							{
								if (currentToken.getType() == 0)
								{
									((SectionLayout)result).getColumns().add(currentToken);

									advance(true);

									if (currentToken.getType() == 17)
									{
										arg = true;

										advance(true);
									}
									else
									{
										arg = false;
									}
								}
								else
								{
									hasArgument = true;
								}
							}

							if (arg || hasArgument || ((SectionLayout)result).getColumns().getCount() == 0)
							{
								skipBlock(false);
								result = null;
							}
							else
							{
								if (currentToken.getType() == 10)
								{
									advance(true);

									while (currentToken.getType() != 11 && currentToken.getType() != 37)
									{
										StyleContainer section = readSection();
										if (section != null)
										{
											((SectionLayout)result).getSection().add(section);
										}
									}

									if (currentToken.getType() == 11)
									{
										advance(true);
									}
								}
								else
								{
									skipBlock(false);
									result = null;
								}
							}

							break;
						// Position 2 reads arguments until a type 10 starts the body. Hitting a
						// type 16 or 37 first drops the rule. In the body, type 0 starts a
						// parameter, type 1 a nested section, type 16 is stepped over, and
						// anything else is skipped.
						case 2:
							Text2.toUpperCaseChars(currentToken.getText());
							result = new StyleSheetBundle();

							advance(true);

							boolean hasArgument1 = false;
							boolean arg1 = true;

							while (arg1 && !hasArgument1)
							{
								switch (currentToken.getType())
								{
									case 10:
										arg1 = false;
										break;
									case 16:
										hasArgument1 = true;
										break;
									case 37:
										hasArgument1 = true;
										break;
									default:
										EmptyElement n = readArgument();
										if (n != null)
										{
											((StyleSheetBundle)result).getTextStyles().add(n);

											if (currentToken.getType() == 17)
											{
												advance(false);
											}
											else
											{
												arg1 = false;
											}
										}
										else
										{
											arg1 = false;
											hasArgument1 = true;
										}
										break;
								}
							}

							if (!hasArgument1 && currentToken.getType() == 10)
							{
								advance(true);

								boolean finished = currentToken.getType() == 11 || currentToken.getType() == 37;
								while (!finished)
								{
									switch (currentToken.getType())
									{
										case 16:
											advance(true);
											break;

										case 0:
											TypedEntry param = readParameter();
											if (param != null)
											{
												((StyleSheetBundle)result).getColorStyles().add(param);
											}
											break;

										case 1:
											StyleContainer sp = readSection();
											if (sp != null)
											{
												((StyleSheetBundle)result).getBorderStyles().add(sp);
											}
											break;

										default:
											skipBlock(true);
											break;

									}

									finished = currentToken.getType() == 11 || currentToken.getType() == 37;
								}

								if (currentToken.getType() == 11)
								{
									advance(true);
								}
							}
							else
							{
								skipBlock(false);
								result = null;
							}
							break;
						// Position 3 takes an optional type 0 token for setEnd, then a required
						// type 5 or 14 token for setStart, and a required type 16.
						case 3:
							result = new RangeBounds();

							String type = Text2.toUpperCaseChars(currentToken.getText());

							advance(true);

							if (currentToken.getType() == 0)
							{
								((RangeBounds)result).setEnd(currentToken);

								advance(true);
							}

							if (currentToken.getType() == 5 || currentToken.getType() == 14)
							{
								((RangeBounds)result).setStart(currentToken);

								advance(true);
							}
							else
							{
								errorOccurred = true;
							}

							if (!errorOccurred && currentToken.getType() == 16)
							{
								advance(true);
							}
							else
							{
								errorOccurred = true;
							}

							break;
						default:
							errorOccurred = true;
							break;
					}

					break;
				case 16:
					advance(true);
					break;
				default:
					StyleContainer section1 = readSection();
					result = section1;
					break;
			}

			// A rule that failed to parse is skipped and discarded.
			if (errorOccurred)
			{
				skipBlock(true);
				// Clearing the flag lets the same call go on to the next rule.
				errorOccurred = false;
				result = null;
			}
		}

		return result;
	}
	/**
	 * Positions here are the case numbers of parseNode's inner switch, so reordering the entries
	 * changes which form each directive is parsed as.
	 */
	@SuppressWarnings("serial")
	public static final StringIndexMap DIRECTIVES = new StringIndexMap(
			"import",
			"media",
			"page",
			"namespace"
	);
}

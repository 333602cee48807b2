/*
 * Parses font-family values. matchFamily groups a token list into family entries, and createRule
 * counts how many tokens from a start index form a valid family sequence and builds a rule from
 * exactly that slice. Both walk the tokens as a small state machine keyed on the previous token's
 * type. Type 0 tokens carry source text, type 1 tokens stand alone, and type 7 is both the start
 * state and the token that ends one name. When the sequence breaks the allowed order, matchFamily
 * returns null and createRule returns null with a zero count.
 */
package app.layout;
import app.core.IntHolder;

import app.core.Text2;

public final class FontFamilySelector extends AbstractStyleSelector {
	public FontFamilySelector() {
		super("font-family", true, null);
	}

	// Consecutive words are joined with spaces into one family name.
	@Override
	public final PropertyValueList matchFamily(ElementList2 values) {
		final ElementList2 newList = new ElementList2();
		final int none = 7;
		final int keyword = 1;
		final int operator = 0;
		final String empty = "";
		String chunk = empty;
		// Starting in state 7 means the first token must be a type 1 item, which is added as is,
		// or a type 0 item, which opens a new chunk. Anything else stops the loop.
		int previousType = none;
		boolean isFirst = true;
		// isFirst serves as a still-valid flag: once it is false the loop ends and the method
		// returns null.
		for (int i = 0; i < values.getCount() && isFirst; ++i) {
			DecorationKind currentVal = values.getItem(i);
			switch (previousType) {
			case operator: {
				switch (currentVal.getType()) {
				// Another type 0 token extends the chunk after a single space, so the tokens
				// Times, New and Roman become the one string Times New Roman.
				case 0: {
					if (!Text2.equalsNullSafe(chunk, empty)) {
						chunk = Text2.concatNullSafe(chunk, " ");
					}
					chunk = Text2.concatNullSafe(chunk,
							((StringToken) currentVal).getSource());
					break;
				}
				// A type 7 token closes the chunk. A name containing a space becomes a string
				// value and a single word becomes a keyword value, for example Times New Roman and
				// Arial. The chunk is then reset so the next name starts empty.
				case 7: {
					Text2.equalsNullSafe(chunk, empty);
					newList.addItem(chunk.contains(" ")
							? CssValueParser.newStringValue(chunk)
							: CssValueParser.newKeywordValue(chunk));
					chunk = empty;
					break;
				}
				default: {
					isFirst = false;
					break;
				}
				}
				break;
			}
			// After a type 1 item only a type 7 token may follow, so two type 1 items in a row
			// make the whole list fail.
			case keyword: {
				if (currentVal.getType() != none) {
					isFirst = false;
				}
				break;
			}
			case none: {
				switch (currentVal.getType()) {
				case keyword: {
					newList.addItem(currentVal);
					break;
				}
				case operator: {
					chunk = ((StringToken) currentVal).getSource();
					break;
				}
				default: {
					isFirst = false;
					break;
				}
				}
				break;
			}
			default: {
				break;
			}
			}
			previousType = currentVal.getType();
		}
		// A trailing chunk with no type 7 token after it is added here through toValue. A list
		// that ends on a type 7 token leaves the chunk empty and adds nothing.
		if ((isFirst) && (!Text2.equalsNullSafe(chunk, empty))) {
			newList.addItem(CssValueParser.toValue(chunk));
		}
		return (isFirst ? new ArgumentListWriter(newList) : null);
	}

	@Override
	public final StyledRunKey createRule(ElementList2 cssValues,
			int startIndex, boolean mode, IntHolder parsedCount) {
		// Here 7 is the start state and also the closing token. A type 0 token may be followed by
		// another 0 or by a 7, while a type 1 token may only be followed by a 7.
		final int followOperatorOptional = 0;
		final int followOperatorAny = 1;
		final int start = 7;
		// parsedCount is an out parameter. It ends as the number of tokens consumed from
		// startIndex, or 0 when no rule is built.
		parsedCount.set(0);
		int previousType = start;
		boolean isInvalid = false;
		boolean forceBreak = false;
		for (int i = startIndex; i < cssValues.getCount() && !forceBreak
				&& !isInvalid; ++i) {
			DecorationKind currentVal = cssValues.getItem(i);
			switch (previousType) {
			case followOperatorOptional: {
				if (currentVal.getType() == followOperatorOptional || currentVal.getType() == start) {
					parsedCount.set(parsedCount.get() + 1);
				} else {
					// A token that cannot follow ends the scan without failing, and the tokens
					// counted so far still form the rule.
					forceBreak = true;
				}
				break;
			}
			case followOperatorAny: {
				if (currentVal.getType() == start) {
					parsedCount.set(parsedCount.get() + 1);
				} else {
					forceBreak = true;
				}
				break;
			}
			case start: {
				if (currentVal.getType() == followOperatorOptional || currentVal.getType() == followOperatorAny) {
					parsedCount.set(parsedCount.get() + 1);
				} else {
					// At the start, or right after a type 7 token, anything other than a 0 or a 1
					// invalidates the whole match, for example two type 7 tokens in a row.
					isInvalid = true;
				}
				break;
			}
			default: {
				break;
			}
			}
			// This is also set for the token that stopped the scan. That token is never type 7
			// when forceBreak is set, so a scan that stops early is not mistaken for one ending on
			// a type 7 token.
			previousType = currentVal.getType();
		}
		// Worked example: from the start, the tokens 0, 7, 1 count 3 and end on type 1, so a
		// three-token rule is built. The tokens 0, 7 count 2 but end on type 7, so they are
		// rejected and the count is reset.
		if (parsedCount.get() == 0 || isInvalid || previousType == start) {
			parsedCount.set(0);
			return null;
		}
		final int count = ((parsedCount.get() == -1) ? (cssValues.getCount() - startIndex)
				: parsedCount.get());
		// Only the consumed tokens are copied, so buildMatchRule sees just this family sequence.
		ElementList2 subList = new ElementList2();
		for (int j = 0; j < count; j = j + 1) {
			subList.addItem((cssValues).getItem(startIndex + j));
		}
		return buildMatchRule(subList, mode);
	}
}

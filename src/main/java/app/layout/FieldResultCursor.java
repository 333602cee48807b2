/*
 * Walks the segments of a holder's formula, running text wrapping and any needed shaping passes
 * once before the first segment is returned. advance moves the index forward and reports whether a
 * segment remains. currentValue starts at 0 if advance was never called. The static format helper
 * transforms italic token text and converts digit-led text through ArabicDigits.
 */
package app.layout;

import app.core.ListUtils;
import app.core.ScriptChecks;
import app.core.StringUtils;
import app.core.Utf16;
import java.util.ArrayList;

public final class FieldResultCursor
{
	private FormulaHolder context;

	private boolean done;

	private int index = -1;

	public FieldResultCursor(FormulaHolder host)
	{
		this.context = host;
	}

	public static void format(Token2 token)
	{
		StringUtils.hasText(token.getText());
		if (token.isItalic())
		{
			token.setText(Utf16.transformChars(token.getText()));
		}
		// Only text whose first character is a digit is converted, and only when usesDigitMap
		// accepts the token's length, bold flag and size; a converted token is then consumed.
		boolean useDigits = ScriptChecks.isDigit(token.getText().charAt(0));

		if (useDigits
				&& ArabicDigits.usesDigitMap(token.getLength(),
					token.isBold(),
					token.getSize()))
		{
			token.setText(ArabicDigits.convertDigits(token.getText(),
				token.getLength(),
				token.isBold(),
				token.getSize()));
			token.consume();
		}
	}

	public final boolean advance()
	{
		return (++index) < context.getFormula().getSegmentCount();
	}

	public final String currentValue()
	{
		if (index == -1)
		{
			index = 0;
		}
		// Past the end, the index is pinned to the segment count and null is returned, so with 3
		// segments an index of 5 becomes 3.
		if (index >= context.getFormula().getSegmentCount())
		{
			index = context.getFormula().getSegmentCount();
			return null;
		}
		else if (!done)
		{
			// Runs once per cursor, guarded by done. Wrapping finishes first, then ArabicShaper2
			// runs when flag 2 is set and ArabicShaper when flag 1 is set, in that order.
			new TextWrapper(context).finish();

			if (context.getCache().hasAny())
			{
				CharFlags flags = context.getCache();
				ArrayList<ShapingPass> list = new ArrayList<ShapingPass>();
				if (flags.containsAll(2))
				{
					ListUtils.addAndGetIndex(list, new ArabicShaper2(context));
				}
				if (flags.containsAll(1))
				{
					ListUtils.addAndGetIndex(list, new ArabicShaper(context));
				}
				for (ShapingPass writer : list)
				{
					writer.finish();
				}
			}
			done = true;
		}

		return context.getFormula().getSegment(index);
	}
}

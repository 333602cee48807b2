/*
 * Measures an element's minimum and maximum content width. The minimum is the widest word or
 * counted inline drawing, and the maximum is the sum of all their widths; both are then shifted by
 * the side indents. currentWidth and inWord carry the word in progress between the scanning loop
 * and flushWord.
 */
package app.layout;

import app.core.CharUtils;
import app.core.Layout;

public final class TextWidthMeasurer
{
	public double currentWidth;
	public boolean inWord;

	public void flushWord(SpacingValue c)
	{
		c.setMin(Math.max(c.getMin(), this.currentWidth));
		this.currentWidth = 0.0;
		this.inWord = false;
	}

	public void addWordWidth(Layout font, String text, int start, int len)
	{
		String word = text.substring(start, start + len);


		this.currentWidth += font.getStringWidth(word);
	}

	public SpacingValue measure(DocumentElement element)
	{
		SpacingValue c = new SpacingValue();
		int nested = 0;

		for (Node5 node : (NodeCollection<Node5>) element.getChildIterator())
		{
			switch (node.getNodeType())
			{
				// Node types 22 and 23 open and close nesting, and a disabled type 24 also closes
				// one; nodes are measured only at depth 0.
				case 22:
				{
					nested++;
					continue;
				}
				case 23:
				{
					nested--;
					continue;
				}
				case 24:
				{
					if (!((SegmentNode)node).isEnabled())
					{
						nested--;
					}
					continue;
				}
			}
			if (nested != 0)
			{
				continue;
			}
			int nt = node.getNodeType();
			if (nt == 17 || nt == 18)
			{
				DrawingElement drawing = (DrawingElement)node;
				// Only drawings of kind zero, or of layout kind 2 with style type 0, count toward
				// the widths.
				if (drawing.isKindZero() || drawing.getLayoutKind() == 2 && drawing.getStyleType2() == 0)
				{
					c.setMin(Math.max(c.getMin(), drawing.getWidth()));
					c.setMax(c.getMax() + drawing.getWidth());
				}
			}
			else if (nt == 21)
			{
				TextRun6 w = (TextRun6)node;
				CharacterFormat2 cf = w.getLayoutCache();

				String spec = cf.getEffectiveFontName();
				Layout font = new Layout((float)cf.getRightIndent(), cf.getStyleFlags(), w.getDocument().getSettings().findFont(spec, cf.getStyleFlags()));
				String text = w.getText();
				int wordLen = 0;
				int wordStart = 0;
				int i = 0;
				while (i < text.length())
				{
					char ch = text.charAt(i);
					// Whitespace and hyphens end a word without adding their own width to it. For
					// "ab cd" the minimum is the wider of "ab" and "cd", while the maximum gains
					// the width of the whole string.
					if (CharUtils.isWhitespace(ch) || ch == '-')
					{
						if (this.inWord)
						{
							addWordWidth(font, text, wordStart, wordLen);
							flushWord(c);
							wordLen = 0;
						}
					}
					else
					{
						if (!this.inWord)
						{
							this.inWord = true;
							wordStart = i;
						}
						wordLen++;
					}
					i++;
				}
				if (this.inWord)
				{
					addWordWidth(font, text, wordStart, wordLen);
				}
				c.setMax(c.getMax() + font.getStringWidth(text));
			}
			// The last word of a run is flushed here, so words never join across runs.
			if (this.inWord)
			{
				flushWord(c);
			}
		}

		ParagraphProperties props = element.getLineBreaker();

		// Left indent plus right indent, plus the magnitude of a negative first-line indent. Left 10,
		// right 5 and first line -3 give 18.
		double side = props.getSpaceAfter() + props.getIndentLeft();
		if (props.getSpaceBefore() < 0)
		{
			side -= props.getSpaceBefore();
		}

		c.shift(side);

		return c;
	}
}

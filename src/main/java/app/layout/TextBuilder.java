package app.layout;

import app.core.Formatter;

/**
 * Collects words into a space-separated text.
 */
public final class TextBuilder
{
	/**
	 * The start offset.
	 */
	public int startOffset;

	/**
	 * The end offset.
	 */
	public int endOffset;

	/**
	 * The parent item.
	 */
	public NumberingLevel parent;

	/**
	 * Whether the builder is done.
	 */
	public boolean done;

	/**
	 * The text.
	 */
	public StringBuilder text = new StringBuilder();

	/**
	 * The number of appended words.
	 */
	public int wordCount = 0;

	/**
	 * The string version of the content.
	 */
	public final String getText()
	{
		return text.toString();
	}

	public final void setEndOffset(int endOffset) {
		this.endOffset = endOffset;
	}

	/**
	 * Appends a word to the content of the builder.
	 *
	 * @param value
	 *            The new word.
	 */
	public final void appendWord(String value)
	{
		// A separator goes only between words, so "a" then "b" gives "a b".
		if (text.length() != 0)
			Formatter.appendNonNull(text, " ");

		Formatter.appendNonNull(text, value);

		// Counts every call. An empty word still makes the next word start after two spaces, for
		// example "a" + "" + "b" gives "a  b".
		wordCount++;
	}

	public final void setDone(boolean done) {
		this.done = done;
	}

	public final NumberingLevel getParent() {
		return parent;
	}

	public final boolean isDone() {
		return done;
	}

	public final void setParent(NumberingLevel parent) {
		this.parent = parent;
	}

	public final int getStartOffset() {
		return startOffset;
	}

	public final int getEndOffset() {
		return endOffset;
	}
}

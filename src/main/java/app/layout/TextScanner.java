package app.layout;

/**
 A cursor for string processing.
 */
public final class TextScanner
{
	public String text;
	public int position;
	
	public TextScanner(final String text) {
		this.text = text;
	}
	
	public String getText() {
		return text;
	}
	
	public int getPosition() {
		return position;
	}
	
	/**
	 Peeks at the character at the cursor without actually advancing.
	 */
	public char peekChar() {
		// No bounds check: at the end of the text this throws StringIndexOutOfBoundsException, so
		// check isAtEnd first.
		return text.charAt(position);
	}
	
	/**
	 Moves to the next occurrence of any of the given characters.
	 @param ch List of characters searched for.
	 @return True if a match was found; otherwise the cursor moves to the end.
	 */
	public boolean skipUntilAny(final char[] ch)
	{
		// On no match the position is set to the text length rather than left at the negative
		// result.
		if ((position = app.core.Text2.indexOfAnyFrom(text, ch, position)) < 0)
		{
			position = text.length();
			return false;
		}
		return true;
	}
	
	/**
	 Checks if a string is next on the scanner and if so moves beyond it.
	 @param token Token searched for.
	 @return True if the token was found and skipped.
	 */
	public boolean matchAndAdvance(final String token)
	{
		if (app.core.Text2.compareRegion(
			text, position, token, token.length()) == 0)
		{
			position += token.length();
			return true;
		}
		return false;
	}
	
	/**
	 Determines if the end of the string was reached.
	 @return True if no more characters can be retrieved.
	 */
	public boolean isAtEnd() {
		// A null text counts as at the end, but the other methods would throw NullPointerException
		// on it.
		return text == null || position >= text.length();
	}
	
	/**
	 Advances beyond the current character.
	 */
	public void advance() {
		// Not bounds-checked and can pass the end.
		++position;
	}
	
	/**
	 Skips all presently adjacent white space.
	 */
	public void skipWhitespace()
	{
		while (!isAtEnd() && app.core.CharUtils.isWhitespace(peekChar()))
			advance();
	}
}

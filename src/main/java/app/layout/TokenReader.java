/*
 * Returns the text of a list holding one type-0 token with non-empty text, with one type-18 token
 * allowed before and after it, and then the end or a type-37 token; any other shape gives null.
 * readText resets position on every call.
 */
package app.layout;

// Reads and expands field tokens to text
public final class TokenReader
{
	public int position;
	public ElementList7 tokens;
	
	public TokenReader(ElementList7 tokens)
	{
		this.tokens = tokens;
	}
	
	public final String readText()
	{
		String result;

		position = 0;
		if (tokens != null && tokens.getCount() > 0)
		{
			skipSpace();
			if (currentType() != 0)
				return null;
			
			result = (position < tokens.getCount() ? tokens.get(position) : new CssToken("", 37)).getText();
			if (result.length() == 0)
				return null;
			
			advance();
			skipSpace();
			if (currentType() != 37)
				return null;
		}
		else
			return null;
		
		return result;
	}
	
	public final void advance()
	{
		if (position < tokens.getCount())
		{
			position += 1;
		}
	}

	public final void skipSpace()
	{
		if (currentType() == 18)
		{
			advance();
		}
	}
	
	public final int currentType()
	{
		if (position < tokens.getCount())
		{
			return tokens.get(position).getType();
		}
		
		// Running past the end reads as type 37, the same type as the fallback token in readText.
		return 37;
	}
}

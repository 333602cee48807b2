package app.layout;

public abstract class Operand
{
	public abstract boolean evaluate(NamedEntryTable table);

	/**
	 * Override to return false when describe should omit the parentheses.
	 */
	public boolean needsParens()
	{
		return true;
	}

	public final String describe()
	{
		if (needsParens())
			return "(" + this.toString() + ")";

		return this.toString();
	}
}

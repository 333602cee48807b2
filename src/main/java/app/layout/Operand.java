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

	/**
	 * A key for comparing operands: the hash of the described form, so operands that describe
	 * alike share a key.
	 */
	public int getKey()
	{
		return describe().hashCode();
	}

	public final String describe()
	{
		if (needsParens())
			return "(" + this.toString() + ")";

		return this.toString();
	}
}

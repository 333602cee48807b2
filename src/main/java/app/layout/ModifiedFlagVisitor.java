/*
 * A condition whose test sets a public modified flag and always returns false.
 */
package app.layout;

public final class ModifiedFlagVisitor extends app.core.Condition
{
	@Override
	public final boolean test()
	{
		this.modified = true;
		return false;
	}

	public final boolean isModified()
	{
		return this.modified;
	}

	public boolean modified;
};

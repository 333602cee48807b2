/*
 * A prototype whose getType always returns 10.
 */
package app.layout;

public final class TypeTenElement extends Prototype
{

	@Override
	public final int getType()
	{
		return 10;
	}

}

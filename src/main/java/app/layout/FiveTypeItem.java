/*
 * Styled element subclass whose only change is reporting type code 5.
 */
package app.layout;

public final class FiveTypeItem extends StyledElement2
{
	@Override
	public final int getType()
	{
		return 5;
	}
}

package app.layout;

public final class ShapeStyle4
{
	public int left, top, right, bottom;
	public int gap;

	/**
	 * Fill and stroke start as StyleValue.AUTO, not null.
	 */
	public StyleValue fill = StyleValue.AUTO, stroke = StyleValue.AUTO;
}

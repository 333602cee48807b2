package app.layout;

public final class ShapeStyle4
{
	public int left, top, right, bottom;
	public int gap;

	/**
	 * Fill and stroke start as PreferredWidth.AUTO, not null.
	 */
	public PreferredWidth fill = PreferredWidth.AUTO, stroke = PreferredWidth.AUTO;
}

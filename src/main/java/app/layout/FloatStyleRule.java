/*
 * Applies the CSS float value to drawing shapes and table rows. For shapes, left and right differ
 * only in the value set under key 911 (1 for left, 3 for right).
 */
package app.layout;

public final class FloatStyleRule extends SimpleProperty
{
	public FloatStyleRule()
	{
		super("float", false, DecorationKind.none);
	}

	@Override
	public final void applyBlock(PropertyValueList src, DrawingShape format)
	{
		// Only inline shapes change. Any value other than left or right leaves the shape as it
		// was.
		if (!format.isInline())
			return;

		if (src.containsValue(DecorationKind.left))
		{
			format.setStyleType(2);
			format.set(911, 1);
			format.setRowIndex(3);
			format.setAllowOverlap(false);
		}
		else if (src.containsValue(DecorationKind.right))
		{
			format.setStyleType(2);
			format.set(911, 3);
			format.setRowIndex(3);
			format.setAllowOverlap(false);
		}
	}

	@Override
	public final void applyList(PropertyValueList src, Row dest) throws Exception
	{
		src.size();

		// Only the first value is read. A value other than left or right leaves the column count
		// unchanged, but applyPresetLayout(1) still runs.
		DecorationKind val = src.first();

		if (val.matches(DecorationKind.right))
			dest.setColumnCount(2);
		else if (val.matches(DecorationKind.left))
			dest.setColumnCount(0);

		dest.applyPresetLayout(1);
	}

	@Override
	public final boolean matches(DecorationKind src)
	{
		return src.matches(DecorationKind.left) || src.matches(DecorationKind.right) || src.matches(DecorationKind.none);
	}
}
